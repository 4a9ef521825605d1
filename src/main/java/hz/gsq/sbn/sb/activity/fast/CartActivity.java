/*
 * Shows the user's pickup cart as a list loaded from the server and sends item changes back to it.
 * onCreate builds the cart URL from the user id and starts a load. http runs each request on a new
 * thread, parses the XML reply and posts a coded Message to the handler that was current when the
 * call began. MyHandler runs on the main thread: it switches between the spinner, the list and the
 * empty view, and turns codes 1, 3 and 5 into quantity, check or delete requests. Their results
 * (code 2) lead to a reload (code 6). Other screens post codes through the static handler, so each
 * instance sets it in onCreate and onResume and only the instance that owns it clears it.
 */
package hz.gsq.sbn.sb.activity.fast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.adapter.d.CartAdapter;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_CommonRespond;
import hz.gsq.sbn.sb.domain.d.Cart_Store;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.CartXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 取货购物车界面
 */
public class CartActivity extends Activity implements View.OnClickListener {
    /**
     * Static so other screens and components can post to this page; only 0, 2, 6 and -6 are sent
     * from this class, while 1, 3, 4 and 5 arrive from outside. It is replaced on every onCreate and onResume.
     */
    public static Handler handler;

    private ImageView ivBack;
    private TextView tvTitle;

    private Button btnOrder;
    private LinearLayout llEmpty;
    private ListView listView;

    private Button btnFast, btnShop;

    private List<Cart_Store> list;
    private CartAdapter adapter;

    private String get_url;

    // 更改商品数量url
    private String item_num;
    // 更改商品是否提货
    private String item_check;
    // 删除商品
    private String item_del;
    /**
     * Static, so the item path stored by case 4 is shared by every instance until case 5 appends
     * it to the delete URL.
     */
    private static String del_end;

    /**
     * Progress overlay with a hint text. It is shown before each request and hidden by code -6,
     * code 0, a failed code 2 or code 6.
     */
    private RelativeLayout pb;

    private TextView tvHintMsg;
    Intent intent;

    /**
     * Built once in init with the key "del_cart"; case 4 shows it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fast_cart);

        init();

        // Must be set before http runs below, because http captures the current handler to post
        // its result.
        handler = new MyHandler(this);
        // Kept for every later reload from case 2; for a user id of 42 this URL ends in
        // &user_id=42.
        get_url = PathUtil.cart_shop_url + "&user_id="
                + IDUtil.get_must_uid(this);
        // An empty flag means a full load: the parsed list replaces the field and code 0 is
        // posted.
        http("", get_url, Utils.getCheckCodeL());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned here too, so that if another instance took the static field while this one
        // was hidden, messages from other screens reach this page again.
        handler = new MyHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points at this instance's handler, so a newer
        // instance's handler is left in place.
        if (handler instanceof MyHandler && ((MyHandler) handler).wr.get() == this) {
            handler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns the whole setup, which re-inflates the layout, rebinds the views and reloads the
        // cart; the extras bundle is passed where saved state would go.
        onCreate(intent.getExtras());
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.hard_ivBack);
        tvTitle = (TextView) findViewById(R.id.hard_tvTitle);
        btnOrder = (Button) findViewById(R.id.hard_btnOrange);
        llEmpty = (LinearLayout) findViewById(R.id.cart_llEmpty);
        btnFast = (Button) findViewById(R.id.cart_btnFast);
        btnShop = (Button) findViewById(R.id.cart_btnShop);
        listView = (ListView) findViewById(R.id.listview);
        pb = (RelativeLayout) findViewById(R.id.progressBar);
        tvHintMsg = (TextView) findViewById(R.id.include_tvHintMsg);

        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.cart_shop_title));
        btnOrder.setText(getString(R.string.cart_shop_order_text));
        btnOrder.setOnClickListener(this);

        btnFast.setOnClickListener(this);
        btnShop.setOnClickListener(this);


        // The overlay stays up with the loading text until the first result arrives as code 0 or
        // -6.
        pb.setVisibility(View.VISIBLE);
        tvHintMsg.setText(getString(R.string.pb_msg_loading));

        dialog = Dialog_CommonRespond.getDialog(this, "del_cart");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hard_ivBack:
                finish();
                break;
            case R.id.hard_btnOrange:
                intent = new Intent(this, OrderActivity.class);
                // Brings an existing OrderActivity to the front instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.cart_btnFast:
                intent = new Intent(this, CircleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Sp_click.setParam(this, "main_delivery");
                startActivity(intent);
                break;
            case R.id.cart_btnShop:
                intent = new Intent(this, LocalPartActivity.class);
                Sp_click.setParam(this, "more0");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * The flag picks the parser and the code. "update" puts a fresh list in msg.obj with code 6.
     * "item_num", "item_check" and "item_del" post ResultXmlParse's string array with code 2. Any
     * exception, including a parse failure, posts -6 instead.
     */
    private void http(final String flag, final String path,
                      final List<NameValuePair> params) {
        // Captured on the calling thread, so a handler swapped in later by onCreate or onResume
        // does not receive this result.
        final Handler h = handler;
        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                Message msg = new Message();
                try {
                    is = MyHttp.getIO(CartActivity.this, path, params);
                    if (flag.equals("") || flag.equals("update")) {
                        // The existing list object is cleared and refilled in case 6 rather than
                        // replaced, because the adapter from case 0 holds this same list and only
                        // needs notifyDataSetChanged.
                        if (flag.equals("update")) {
                            msg.obj = CartXmlParse.get(is);
                            msg.what = 6;
                        } else {
                            // Assigned on the worker thread before sendMessage, so case 0 sees the
                            // new list when it runs.
                            list = CartXmlParse.get(is);
                            msg.what = 0;
                        }

                    } else if(flag.equals("item_num") || flag.equals("item_check") || flag.equals("item_del")) {
                        String[] result = ResultXmlParse.get(is);
                        msg.what = 2;
                        msg.obj = result;
                    }

                    h.sendMessage(msg);
                } catch (Exception e) {
                    h.sendEmptyMessage(-6);
                } finally {
                    // The stream is closed whether or not parsing succeeded; a failure to close is
                    // only printed.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity, and the key event is still passed on to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An inner class, so it reads the outer fields such as pb and list directly; the weak
     * reference only supplies the activity passed to the toast and hint helpers.
     */
    private class MyHandler extends Handler {
        WeakReference<CartActivity> wr;

        public MyHandler(CartActivity activity) {
            wr = new WeakReference<CartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CartActivity activity = wr.get();
            switch (msg.what) {
                // The spinner is hidden here.
                case -6:
                    pb.setVisibility(View.GONE);
                    ShowCommon.timeOutHint(activity);
                    break;
                case 0:
                    pb.setVisibility(View.GONE);
                    // A null or empty list shows llEmpty. Otherwise a new adapter is bound to this
                    // same list object, which case 6 later refills in place.
                    if (list == null || list.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter = new CartAdapter(activity, list);
                        listView.setAdapter(adapter);
                    }

                    break;
                case 1:
                    pb.setVisibility(View.VISIBLE);
                    tvHintMsg.setText(CartActivity.this
                            .getString(R.string.pb_msg_dealing));

                    // The sender puts the tail of the quantity URL in msg.obj; it is appended to
                    // cart_item_num_url.
                    String end_path = (String) msg.obj;
                    item_num = PathUtil.cart_item_num_url + end_path;
                    http("item_num", item_num, Utils.getCheckCodeL());

                    break;

                case 2:
                    String[] re = (String[]) msg.obj;
                    // A first element of "0" ends the action with a toast of the second element.
                    // Any other value reloads the cart with the "update" flag and sends code 1 to
                    // DeliveryActivity's handler if it is set.
                    if (re[0].equals("0")) {
                        pb.setVisibility(View.GONE);
                        DialogHelper.toastShow(activity, re[1]);
                    } else {
                        http("update", get_url, Utils.getCheckCodeL());

                        if (DeliveryActivity.handler != null) {
                            DeliveryActivity.handler.sendEmptyMessage(1);
                        }

                    }

                    break;

                case 3:
                    pb.setVisibility(View.VISIBLE);
                    tvHintMsg.setText(CartActivity.this
                            .getString(R.string.pb_msg_dealing));

                    // As in case 1, msg.obj holds the URL tail, here appended to
                    // cart_item_ischeck_url.
                    String ischeck = (String) msg.obj;
                    item_check = PathUtil.cart_item_ischeck_url + ischeck;
                    http("item_check", item_check, Utils.getCheckCodeL());

                    break;

                case 4:
                    // This only stores the item path and shows the confirmation dialog; the delete
                    // request is sent later by case 5.
                    dialog.show();
                    del_end = (String) msg.obj;
                    break;
                case 5:
                    pb.setVisibility(View.VISIBLE);
                    tvHintMsg.setText(CartActivity.this
                            .getString(R.string.pb_msg_dealing));

                    // del_end holds whatever the latest case 4 stored, in any instance.
                    item_del = PathUtil.cart_item_del_url + del_end;
                    http("item_del", item_del, Utils.getCheckCodeL());


                    break;
                case 6:
                    if (list != null) {
                        list.clear();
                    }
                    list.addAll((List<Cart_Store>) msg.obj);
                    pb.setVisibility(View.GONE);
                    // Same visibility rule as case 0, but the existing adapter is reused and told
                    // that its list changed.
                    if (list == null || list.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    } else {
                        llEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
