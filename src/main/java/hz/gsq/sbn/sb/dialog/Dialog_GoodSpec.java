/*
 * Shows a product's specification picker: the image, the name, the prices and stock of the chosen
 * spec, and one or two grids of option values. getDialog uses flag to pick one of four activities
 * and copies that activity's product and option lists from its static fields into this class's
 * static fields. init displays the Good_Spec at selectedSpecIndex, and the grid click listeners
 * recompute that index from the pair held in click. The submit button sends message what 6,
 * carrying the index, to the same activity's handler. Because this state is static, a dialog
 * opened later overwrites what an earlier dialog's listeners read.
 */
package hz.gsq.sbn.sb.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.FastCateActivity;
import hz.gsq.sbn.sb.activity.fast.GoodList_CircleActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.sys.ScanCodeActivity;
import hz.gsq.sbn.sb.adapter.j.GridZDAdapter;
import hz.gsq.sbn.sb.domain.d.Good_Spec;
import hz.gsq.sbn.sb.domain.d.Local_GoodDetail;
import hz.gsq.sbn.sb.view.InnerGridView;

import java.util.ArrayList;
import java.util.List;

public class Dialog_GoodSpec {
	/**
	 * The currently chosen pair: index 0 comes from list_zd and index 1 from list_dx. It starts as
	 * the first entry of each list.
	 */
	private static String[] click;
	private static List<String> list_zd;
	private static List<String> list_dx;
	private static List<Good_Spec> list_spec;
	/**
	 * Index into list_spec of the entry whose spec_1 and spec_2 match click; this is the value the
	 * submit button sends.
	 */
	private static int selectedSpecIndex;
	/**
	 * Set only by init and holds the spec on display. getDialog reads it for the category names
	 * right after the first init call.
	 */
	private static Good_Spec spec;
	
	public static AlertDialog getDialog(final Context context, final String flag){
		Local_GoodDetail good = null;
		// The flag must be one of these four; otherwise good stays null and good.getList_spec()
		// below throws a NullPointerException.
		if(flag.equals("good_detail")){
			// Each source list needs at least one entry, because get(0) throws on an empty list.
			click = new String[]{GoodDetailActivity.list_first.get(0), GoodDetailActivity.list_second.get(0)};
			good = GoodDetailActivity.good;
			list_zd = GoodDetailActivity.list_first;
			list_dx = GoodDetailActivity.list_second;
		}else if(flag.equals("scan_code")){
			click = new String[]{ScanCodeActivity.list_first.get(0), ScanCodeActivity.list_second.get(0)};
			good = ScanCodeActivity.good;
			list_zd = ScanCodeActivity.list_first;
			list_dx = ScanCodeActivity.list_second;
		}else if(flag.equals("fast_cate")){
			click = new String[]{FastCateActivity.list_first.get(0), FastCateActivity.list_second.get(0)};
			good = FastCateActivity.good;
			list_zd = FastCateActivity.list_first;
			list_dx = FastCateActivity.list_second;
		}else if(flag.equals("goodlist_circle")){
			click = new String[]{GoodList_CircleActivity.list_first.get(0), GoodList_CircleActivity.list_second.get(0)};
			good = GoodList_CircleActivity.good;
			list_zd = GoodList_CircleActivity.list_first;
			list_dx = GoodList_CircleActivity.list_second;
		}
		
		//获取规格
		list_spec = good.getList_spec();
		// Reset on every call, so the prices and stock shown at first always come from list_spec
		// entry 0.
		selectedSpecIndex = 0;
		
		//从布局加载我们的view
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout v = (LinearLayout)inflater.inflate(R.layout.dialog_good_spec, null);
		//获取控件
		ImageView iv = (ImageView) v.findViewById(R.id.good_spec_ivIcon);
		TextView tvName = (TextView) v.findViewById(R.id.good_spec_tvName);
		TextView tvNew = (TextView) v.findViewById(R.id.good_spec_tvNew);
		TextView tvOld = (TextView) v.findViewById(R.id.good_spec_tvOld);
		TextView tvStock = (TextView) v.findViewById(R.id.good_spec_tvStock);
		TextView tvCate0 = (TextView) v.findViewById(R.id.good_spec_tvCate0);
		InnerGridView gv0 = (InnerGridView) v.findViewById(R.id.gridview0);
		LinearLayout llCate1 = (LinearLayout) v.findViewById(R.id.good_spec_llCate1);
		TextView tvCate1 = (TextView) v.findViewById(R.id.good_spec_tvCate1);
		InnerGridView gv1 = (InnerGridView) v.findViewById(R.id.gridview1);
		Button btn = (Button) v.findViewById(R.id.good_spec_btnSubmit);
		
		//初始化数据
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(good.getGoodsimage(), iv);//图标
		tvName.setText(good.getName());//名称
		init(tvNew, tvOld, tvStock, selectedSpecIndex);//其他部分
		// The category names are read from the first spec and used for the whole dialog.
		tvCate0.setText(spec.getSpec_name_1());//第0个分类名
		// The second grid and its label row are shown only when the first spec has a non-empty
		// spec_2; otherwise both are hidden with GONE.
		if(spec.getSpec_2()!=null && spec.getSpec_2().length()>0){
			llCate1.setVisibility(View.VISIBLE);
			gv1.setVisibility(View.VISIBLE);
			tvCate1.setText(spec.getSpec_name_2());//第1个分类名，有就加上
		}else{
			llCate1.setVisibility(View.GONE);
			gv1.setVisibility(View.GONE);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
		builder.setView(v);
		final AlertDialog dialog = builder.create();
		
		gv0.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Both adapters start with 0 as the third argument; the click listeners recreate them with
		// the clicked position in its place.
		gv0.setAdapter(new GridZDAdapter(context, "", 0, list_zd));
		gv1.setAdapter(new GridZDAdapter(context, "", 0, list_dx));
		
		//第一组规格设置
		gv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				click[0] = list_zd.get(arg2);
				
				//按选中的第一组规格重新生成第二组，并默认选中其第一项
				list_dx = new ArrayList<String>();
				for(int i=0;i<list_spec.size();i++){
					if(list_spec.get(i).getSpec_1().equals(list_zd.get(arg2))){
						list_dx.add(list_spec.get(i).getSpec_2());
					}
				}
				// At least one spec must have a spec_1 equal to the clicked value; with none,
				// list_dx is empty and get(0) throws.
				click[1] = list_dx.get(0);
				
				// Picks the first spec that matches both halves of click. A null click[1] matches
				// a spec whose spec_2 is null, which covers products with no second category. If
				// nothing matches, selectedSpecIndex keeps its previous value.
				for(int i=0;i<list_spec.size();i++){
					if(list_spec.get(i).getSpec_1().equals(click[0]) 
							&& (click[1]==null ? list_spec.get(i).getSpec_2()==null : click[1].equals(list_spec.get(i).getSpec_2()))){
						selectedSpecIndex = i;
						break;
					}
				}
				
				init(tvNew, tvOld, tvStock, selectedSpecIndex);
				
				//重置2组规格的状态
				gv0.setAdapter(new GridZDAdapter(context, "", arg2, list_zd));
				gv1.setAdapter(new GridZDAdapter(context, "", 0, list_dx));
			}
		});
		
		//第二组规格设置
		gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The first value is kept and only the second half of the pair changes; the same
				// first-match search then runs.
				click[1] = list_dx.get(arg2);
				for(int i=0;i<list_spec.size();i++){
					if(list_spec.get(i).getSpec_1().equals(click[0]) 
							&& (click[1]==null ? list_spec.get(i).getSpec_2()==null : click[1].equals(list_spec.get(i).getSpec_2()))){
						selectedSpecIndex = i;
						break;
					}
				}
				
				init(tvNew, tvOld, tvStock, selectedSpecIndex);
				
				// Only gv1 is recreated; gv0 keeps the adapter set by its last click.
				gv1.setAdapter(new GridZDAdapter(context, "", arg2, list_dx));
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting does not dismiss the dialog. msg.obj holds selectedSpecIndex
				// autoboxed to an Integer.
				Message msg = new Message();
				msg.what = 6;
				msg.obj = selectedSpecIndex;
				
				if(flag.equals("good_detail")){
					GoodDetailActivity.handler.sendMessage(msg);
				}else if(flag.equals("scan_code")){
					ScanCodeActivity.handler.sendMessage(msg);
				}else if(flag.equals("fast_cate")){
					FastCateActivity.handler.sendMessage(msg);
				}else if(flag.equals("goodlist_circle")){
					GoodList_CircleActivity.handler.sendMessage(msg);
				}
			}
		});
		
		return dialog;
	}
	
	/**
	 * The parameter shadows the static field of the same name. init also sets the static spec,
	 * which getDialog reads after the first call.
	 */
	private static void init(TextView tvNew, TextView tvOld, TextView tvStock, int selectedSpecIndex) {
		spec = list_spec.get(selectedSpecIndex);
		tvNew.setText("￥"+spec.getPrice_discount());
		// The strike-through marks the original price as the crossed-out one next to the
		// discounted price.
		tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tvOld.setText("￥"+spec.getPrice());
		// A null or "0" stock hides the label with INVISIBLE, which keeps its space so the layout
		// does not shift.
		if(spec.getStock()==null || spec.getStock().equals("0")){
			tvStock.setVisibility(View.INVISIBLE);
		}else{
			tvStock.setVisibility(View.VISIBLE);
			tvStock.setText("库存"+spec.getStock());
		}
	}
}
