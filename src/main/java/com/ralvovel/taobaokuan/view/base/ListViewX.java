/*
 * Extends ListView with a pull-down refresh header and an automatic load-more footer. The header
 * is hidden by a negative top padding equal to its measured height. Drags change that padding, and
 * releasing it past padding 0 starts a refresh and calls onRefresh. A Scroller then animates the
 * padding back frame by frame in computeScroll. When scrolling goes idle with the last item
 * visible, the footer is set to state 2 and onLoadMore runs; callers end these with
 * onRefreshFinished and onLoadMoreFinished.
 */
package com.ralvovel.taobaokuan.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ralvovel.taobaokuan.R;

/**
 * 自定义的ListView，封装下拉刷新与自动加载更多
 */
public class ListViewX extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Finger movement is divided by this before it reaches the header padding, so a 90 px drag
	 * changes the padding by 50.
	 */
	private final static float OFFSET_RATIO = 1.8f; //下拉高度减少比例
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	
	private boolean isRefreshEnabled = false; //标记是否应用下拉刷新
	private boolean isLoadMoreEnable = false;
	
	private OnListViewXListener mOnListViewXListener;
	private View mHeaderView; //ListView头部布局	
	private RelativeLayout mUpdateView;	//头部的主要内容
	private TextView mHeaderTimeView; //上一次下拉刷新
	private XListViewFooter mFooterView; //底部上拉刷新布局
	private int mHeaderViewHeight;
	
	/**
	 * -1 means no gesture is being tracked; onTouchEvent fills it from the first event and sets it
	 * back to -1 when a gesture ends.
	 */
	private float mLastY = -1; // save event y
	private int mTotalItemCount;
	private Scroller mScroller; 
	private int mScrollBack;
	/**
	 * True from a release or doAutoRefresh until onRefreshFinished; while set, updateHeaderHeight
	 * leaves the header state alone and resetHeaderHeight parks the header at padding 0.
	 */
	private boolean mPullRefreshing = false; // 下拉刷新中...标志
	/**
	 * Set only around the addHeaderView call in initHeaderView, so the override measures and hides
	 * this header only, not headers added later by callers.
	 */
	private boolean isLocalHeader = false;
	private float mDownY = 0; // 点下时的位置
	
	public ListViewX(Context context) {
		super(context);
		init(context);
	}
	
	public ListViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ListViewX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public interface OnListViewXListener{
		public void onRefresh();
		public void onLoadMore();
	}
	
	public void setOnListViewXListener(OnListViewXListener onListViewXListener){
		mOnListViewXListener = onListViewXListener;
	}
	
	public void setRefreshEnabled(boolean enabled){
		isRefreshEnabled = enabled;
		
		if (isRefreshEnabled) {
			mHeaderView.setVisibility(View.VISIBLE);
		} else {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	public void setLoadMoreEnabled(boolean enabled){
		isLoadMoreEnable = enabled;
		
		if (isLoadMoreEnable) {
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}
	
	//加载结束后刷新视图
	public void onLoadMoreFinished(){
		// Returns the footer from state 2, set in onLoadMore, to state 0.
		mFooterView.setState(0);
	}
	
	public void onRefreshFinished() {
		// Without an active refresh the call does nothing, so calling it twice starts no second
		// animation.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}
	
	private void init(Context context){
		// The header must exist before anything touches mHeaderView; setRefreshEnabled needs it.
		initHeaderView(context);
		initFooterView(context);
		setOnScrollListener(this);
		
		// Shared by resetHeaderHeight, which starts animations, and computeScroll, which plays
		// them.
		mScroller = new Scroller(context, new DecelerateInterpolator());
	}
	
	private void initFooterView(Context context){
		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
		addFooterView(mFooterView);
	}
	
	private void initHeaderView(Context context){
		mHeaderView = new XListViewHeader(context);
		mUpdateView = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		
		isLocalHeader = true;
		addHeaderView(mHeaderView);
		// The flag defaults to false, so the header starts GONE until refresh is enabled.
		setRefreshEnabled(isRefreshEnabled);
	}
	
	private int getViewHeight(View view){
		measureView(view);
		return view.getMeasuredHeight();
	}
	
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Measures against an unspecified parent of size 0; a positive fixed height is used
		// exactly, otherwise the height is unspecified so the view reports its content height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
		if (isLocalHeader) {
			isLocalHeader = false;
			// A padding of minus the height hides the header fully, for example height 100 gives
			// padding -100.
			mHeaderViewHeight = getViewHeight(v);
			mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
			mHeaderView.invalidate(); //重新绘制头部
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Kept for the last-item check in onLoadMore.
		mTotalItemCount = totalItemCount;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch and fling states do nothing; only the idle state with load-more enabled acts.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL 
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
		} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isLoadMoreEnable) {
			onLoadMore();
		}
	}
	
	/**
	 * 自动刷新
	 */
	public void doAutoRefresh() {
		setSelection(0);
		// Moves padding from -height to 1, just past 0, so the later resetHeaderHeight, now
		// refreshing, animates 1 to 0; with height 100, -100 becomes 1.
		updateHeaderHeight(mHeaderViewHeight + 1);
		mPullRefreshing = true;
		((XListViewHeader)mHeaderView).setState(2);
		if (mOnListViewXListener != null) {
			mOnListViewXListener.onRefresh();
		}
		resetHeaderHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}

		float newY = ev.getRawY();
		float per = newY - mDownY;
		
		boolean ret;
        // Downward moves under 10 px skip the header logic; upward moves and larger pulls go
        // through it.
        if(Math.abs(per) < 10 && newY >= mDownY){//判断方向的时候要有一个最小值
        	ret = super.onTouchEvent(ev);
		} else {
	        
			int topMargin = mHeaderView.getPaddingTop();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = newY;
				mDownY = mLastY;
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = newY - mLastY;
				mLastY = newY;
				// Acts only at the list top, and only while the header is partly shown or the
				// finger moves down, so upward drags cannot push a hidden header further up.
				if (isRefreshEnabled && getFirstVisiblePosition() == 0 && (topMargin > -mHeaderViewHeight || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RATIO);
				}
				break;
			default:
				// Any action other than down and move, such as up or cancel, ends the gesture
				// here.
				mLastY = -1; // reset
				mDownY = 0.0f;
				if (getFirstVisiblePosition() == 0) {
					// A positive padding on release means the header was pulled beyond its full
					// height.
					if (isRefreshEnabled && topMargin > 0 && mHeaderView instanceof XListViewHeader) {
						mPullRefreshing = true;
						((XListViewHeader)mHeaderView).setState(2);
						if (mOnListViewXListener != null) {
							mOnListViewXListener.onRefresh();
						}
					}
					resetHeaderHeight();
				}
				break;
			}
			ret = super.onTouchEvent(ev);
		} 

		return ret;
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation runs; each frame applies the current Y as padding and
		// posts another redraw.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setPadding(0, mScroller.getCurrY(), 0, 0);
			} else {
				mFooterView.setPadding(0, 0, 0, mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
	
	private void updateHeaderHeight(float delta) {
		int oldPadding = mHeaderView.getPaddingTop();
		// The cast truncates toward zero, so -100 plus 2.7 gives -97.
		int newPadding = (int)(oldPadding + delta);
		mHeaderView.setPadding(0, newPadding, 0, 0);
		
		if (isRefreshEnabled && !mPullRefreshing) {
			// State 1 while any part of the header shows, state 0 once it is fully hidden.
			if (newPadding > -mHeaderViewHeight && mHeaderView instanceof XListViewHeader) {
				((XListViewHeader)mHeaderView).setState(1);
			} else {
				((XListViewHeader)mHeaderView).setState(0);
			}
		}
		setSelection(0);//确保顶部的View显示在最上面
	}
	
	private void resetHeaderHeight(){
		int padding = mHeaderView.getPaddingTop();
		// Returns early when the header is already fully hidden, or partly shown during a refresh,
		// where it stays until the refresh ends. A refresh animates from padding p
		// down to 0, with the header exactly shown. For example, with height 100 and padding 40,
		// it animates 40 to 0. A partial pull without refresh animates to -height, so -30 moves by
		// -70.
		if (padding == -mHeaderViewHeight || (mPullRefreshing && padding < 0 && padding >= -mHeaderViewHeight)) {
			return ;
		}
		int startY = 0;
		int delta = 0;
		if (mPullRefreshing && padding > 0) {
			startY = padding;
			delta = -padding;
		} else if (!mPullRefreshing && padding < 0 && padding > -mHeaderViewHeight){
			startY = padding;
			delta = -mHeaderViewHeight - padding;
		} else {
			// The remaining cases start at 0 and move by minus the height; after onRefreshFinished
			// the padding is 0, so it animates 0 to -100.
			delta = -mHeaderViewHeight;
		}
		
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, startY, 0, delta);
		invalidate();
	}
		
	private void onLoadMore(){
		// Fires only when the last visible position is the final index, footer included; with 21
		// items that is position 20.
		if (getLastVisiblePosition() == mTotalItemCount - 1) {
			mFooterView.setState(2);
			if (mOnListViewXListener != null) {
				mOnListViewXListener.onLoadMore();
			}
		}
	}
}
