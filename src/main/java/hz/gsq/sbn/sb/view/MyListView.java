/*
 * A ListView with a pull-down header and a "load more" footer, driven by touch and scroll events.
 * onTouchEvent follows the drag from ACTION_DOWN: the header grows with the drag and, on release
 * past the threshold, calls onRefresh. Reaching the last row while idle, or tapping the footer,
 * calls onLoadMore. The refreshing and loading flags block repeat calls until the caller runs
 * stopRefresh or stopLoadMore. The footer exists only after setPullLoadEnable(true).
 */
package hz.gsq.sbn.sb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;

/**
 * 下拉刷新, 上拉(或点底部)加载更多的ListView. 下拉头部是第0行.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/** 最后一个可见行 */
	public static int lastItem;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Header height in pixels at which the label switches to "release"; since the header grows at
	 * half the drag, the finger must travel twice this far.
	 */
	private static final int PULL_FRESH = 60;

	private IXListViewListener listener;
	private LinearLayout header, footer;
	private View headerContent;
	private ImageView ivArrow;
	private ProgressBar pbHeader, pbFooter;
	private TextView tvStatus, tvLastTime, tvFooter;
	/**
	 * Pull-to-refresh is on by default; loading more stays off until setPullLoadEnable(true).
	 */
	private boolean refreshEnable = true, loadEnable, refreshing, loading;
	/**
	 * -1 means no press is being tracked.
	 */
	private float lastY = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = (LinearLayout) inflater.inflate(R.layout.item_lv_header, null);
		headerContent = header.findViewById(R.id.header_rl);
		ivArrow = (ImageView) header.findViewById(R.id.header_ivUpArraow);
		pbHeader = (ProgressBar) header.findViewById(R.id.header_progressCircle);
		tvStatus = (TextView) header.findViewById(R.id.header_tvStatus);
		tvLastTime = (TextView) header.findViewById(R.id.header_tvLastTime);
		// The header starts at zero height, so it is invisible until pulled.
		setHeaderHeight(0);
		addHeaderView(header);
		footer = (LinearLayout) inflater.inflate(R.layout.item_lv_footer, null);
		pbFooter = (ProgressBar) footer.findViewById(R.id.footer_progressCircle);
		tvFooter = (TextView) footer.findViewById(R.id.footer_tvHint);
		footer.findViewById(R.id.footer_rl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Calls super directly to register this list as its own scroll listener.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		// The footer is only added or removed when the setting changes, so it is never added
		// twice.
		if (enable && !loadEnable) {
			addFooterView(footer);
		} else if (!enable && loadEnable) {
			removeFooterView(footer);
		}
		loadEnable = enable;
		// Any load in progress is forgotten and the footer text is reset.
		loading = false;
		tvFooter.setText(R.string.footer_hint_seemore);
	}

	public void setRefreshTime(String time) {
		tvLastTime.setText(getContext().getString(R.string.header_hint_latestText) + time);
	}

	public void stopRefresh() {
		refreshing = false;
		pbHeader.setVisibility(View.GONE);
		ivArrow.setVisibility(View.VISIBLE);
		tvStatus.setText(R.string.header_hint_upfresh);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		pbFooter.setVisibility(View.GONE);
		tvFooter.setText(R.string.footer_hint_seemore);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Skips the call while a load is already running, when loading is off, or when no listener
		// is set.
		if (loadEnable && !loading && listener != null) {
			loading = true;
			pbFooter.setVisibility(View.VISIBLE);
			tvFooter.setText(R.string.footer_hint_loosen_load_more);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			// The header only follows a downward drag while the first row is visible and no
			// refresh is running.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && dy > 0) {
				setHeaderHeight((int) (dy / 2));
				// The header grows at half the finger's travel; a 150-pixel drag gives a 75-pixel
				// header, past 60, so "release" is shown.
				tvStatus.setText(dy / 2 > PULL_FRESH ? R.string.header_hint_loosen : R.string.header_hint_upfresh);
			}
			break;
		default:
			// This branch handles release and cancel. Pressing at y=300 and releasing at 450 gives
			// 150 > 120, so a refresh starts and the header keeps its pulled height until
			// stopRefresh.
			if (lastY >= 0 && refreshEnable && !refreshing && ev.getRawY() - lastY > PULL_FRESH * 2 && listener != null) {
				refreshing = true;
				ivArrow.setVisibility(View.GONE);
				pbHeader.setVisibility(View.VISIBLE);
				tvStatus.setText(R.string.header_hint_freshing);
				listener.onRefresh();
			} else if (!refreshing) {
				// A short pull springs back; a running refresh keeps its header open.
				setHeaderHeight(0);
			}
			// Ends tracking, so a later move without a new press is not measured from this
			// gesture.
			lastY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this fires when the last row, which is
		// the footer once added, comes into view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The index counts the header as row 0.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}
}
