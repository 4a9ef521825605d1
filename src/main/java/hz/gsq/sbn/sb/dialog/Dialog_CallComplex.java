/*
 * Shows a call dialog built from one "@@"-separated string. The first item is the heading, the
 * second is skipped, and the rest are phone/name pairs that become Tel entries. The list and the
 * shown dialog go to TelAdapter, and the back button dismisses the dialog.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.adapter.TelAdapter;
import hz.gsq.sbn.sb.domain.Tel;

import java.util.ArrayList;
import java.util.List;

public class Dialog_CallComplex
{
	/**
	 * 商家详情 复杂 打电话弹出框
	 * @param context
	 * @param tel_text
	 */
	public static void show(final Context context, String tel_text)
	{
		LinearLayout linlayout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_call_complex, null);
		TextView tvOnceLink=(TextView)linlayout.findViewById(R.id.dialog_tvOnceLink);
		ListView listview=(ListView)linlayout.findViewById(R.id.dialog_listview);
		Button btnBack=(Button)linlayout.findViewById(R.id.dialog_btnBack);
		
		// 从第三项起，电话与名称成对出现
		String[] text=tel_text.split("@@");
		List<Tel> list=new ArrayList<Tel>();
		Tel tel=null;
		for (int i=0;i<text.length;i++)
		{
			if (i>=2)
			{
				if (tel==null)
				{
					tel=new Tel();
				}
				
				// Even indexes from 2 hold the number and the following odd index holds the name.
				// A Tel is added only once its name arrives, so a final number without a name is
				// dropped.
				if (i%2==0)
				{
					tel.setTel(text[i]);
				}
				else
				{
					tel.setName(text[i]);
					
					list.add(tel);
					
					tel=null;
				}
			}
		}
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		
		tvOnceLink.setText("立即联系 " + text[0]);
		builder.setView(linlayout);			
		// show() returns the dialog, so the adapter gets the instance that is on screen.
		final AlertDialog dialog=builder.show();
		
		listview.setAdapter(new TelAdapter(context, dialog, list));
		
		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v)
			{				
				dialog.dismiss();
			}
		});
	}
}
