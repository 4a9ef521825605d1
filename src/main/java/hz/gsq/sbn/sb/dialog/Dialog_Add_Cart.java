/*
 * Builds the add-to-cart prompt from a custom layout and returns it unshown, so the caller must
 * call show(). The button listeners are attached after create() because they need the final dialog
 * reference to dismiss it.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.CartActivity;

public class Dialog_Add_Cart
{
	/**
	 * 加入购物车提示窗
	 * @param context
	 * @return 返回一个Dialog
	 */
	public static AlertDialog getDialog(final Context context)
	{
		View v=LayoutInflater.from(context).inflate(R.layout.dialog_add_cart, null);
		
		// 控件
		Button btnBuyContinue=(Button)v.findViewById(R.id.dialog_btnBuyContinue);
		Button btnGoPay=(Button)v.findViewById(R.id.dialog_btnGoPay);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context).setCancelable(true);
		builder.setView(v);
		// The dialog must exist before the listeners below, because they capture it to dismiss it.
		final AlertDialog dialog=builder.create();
		
		// 继续购买
		btnBuyContinue.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		// 去购物车结算
		btnGoPay.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				Intent intent=new Intent(context, CartActivity.class);				
				// REORDER_TO_FRONT brings an already running CartActivity to the front instead of
				// stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});
		
		return dialog;
	}

}
