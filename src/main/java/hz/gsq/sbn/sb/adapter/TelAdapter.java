/*
 * Lists phone entries inside an AlertDialog, one button per Tel, each labelled with the name and
 * number separated by two spaces. Pressing a button dismisses the dialog passed to the
 * constructor, then starts an ACTION_CALL intent for that number through the given Context.
 */
package hz.gsq.sbn.sb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.domain.Tel;

import java.util.List;

/**
 * 拨号对话框电话列表Adapter
 */
public class TelAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Tel> list;
	/**
	 * The dialog that hosts this list; each button closes it as its first step.
	 */
	private AlertDialog dialog;
	private Tel tel;
	public TelAdapter(Context context,AlertDialog dialog,List<Tel> list){
		this.inflater=LayoutInflater.from(context);
		this.list=list;
		this.dialog=dialog;
		this.context=context;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		tel=list.get(position);
		convertView=inflater.inflate(R.layout.item_dialog_tel, null);
		Button btn=(Button) convertView.findViewById(R.id.item_call_tv);
		btn.setText(tel.getName()+"  "+tel.getTel());
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The number comes from list.get(position) at click time, not from the tel field,
				// which holds the last row drawn.
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+list.get(position).getTel())));					
			}
		});
		return convertView;
	}
	

}
