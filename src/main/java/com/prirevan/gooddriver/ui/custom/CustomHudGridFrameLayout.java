/*
 * Lays out HUD item views on a grid of MAX_COLUMN by MAX_ROW cells taken from a US_HUD_PAGE, and
 * keeps child i tied to item i of the page's item list. updateView rebuilds every child's layout
 * params from the items. In landscape it uses each item's cell position and span; in portrait it
 * stacks children into rows. It runs on every data edit and, when auto-update is on, on layout and
 * orientation changes. When draggable, onTouchEvent records touch points that the default click
 * and long-click listeners read. A long-click copies the touched child into a floating
 * WindowManager image that follows the finger. Release moves the item to an empty cell, swaps it
 * with another child, or deletes it over the delete view, and reports the result through
 * OnDragListener.
 */
package com.prirevan.gooddriver.ui.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.UsDrivingHudPageControler;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.ui.view.hud.BaseDrivingHudItemNaviView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义可网格布局的framelayout
 */
public class CustomHudGridFrameLayout extends FrameLayout {
    private final static String TAG = "CustomHudGridFrameLayout";
	
	/**
	 * Callbacks fire only once a listener is set. onChildClick receives null when the press both
	 * starts and ends on empty space.
	 */
	public interface OnDragListener {
		void onChildClick(CustomHudGridFrameLayout container, View v);

		void onChildLongClick(CustomHudGridFrameLayout container, View v);
		
		/**
		 * 拖动结束
		 * @param container
		 * @param v 被拖动的child
		 * @param innerRect 被拖动的view相对于容器的rect
		 * @param isOutside 拖动到了容器外边
		 */
		void onDragStop(CustomHudGridFrameLayout container, View v, Rect innerRect, boolean isOutside);
	}
	
	/**
	 * Return codes of addItemView: ERROR when a span fails checkChildParameter, FAILED when the
	 * target cells overlap a visible child, SUCCEED when the item and view were added.
	 */
	public static final int ADD_VIEW_RESULT_ERROR = -1;
	public static final int ADD_VIEW_RESULT_FAILED = 0;
	public static final int ADD_VIEW_RESULT_SUCCEED = 1;
	
	/**
	 * The long-click listener sets START before it tries to snapshot the child. If the snapshot is
	 * unavailable, the status stays START and the next ACTION_MOVE retries it.
	 */
	private static final int DRAG_STATUS_NONE = 0;
	private static final int DRAG_STATUS_START = 1;// 开始了拖动监听，还未开始拖动
	private static final int DRAG_STATUS_DRAGING = 2;// 正在拖动
	
	/**
	 * With STATUS_NONE, touches go straight to the FrameLayout default handling and both default
	 * listeners return without acting.
	 */
	private static final int STATUS_NONE = 0;
	private static final int STATUS_DRAG = 1;
	/**
	 * Caps the portrait row count. For example, a 3x3 page has 9 cells and gets 6 portrait rows,
	 * while a 2x2 page gets 4.
	 */
	private static final int PORTRAIT_MAX_ROW_LIMIT = 6;

	/**
	 * Overlay window that shows the floating copy of the dragged child above everything else.
	 */
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	private ImageView dragImageView;
	
	private int status = STATUS_NONE;
	private int dragStatus = DRAG_STATUS_NONE;
	private View mDragView = null;
	
	/**
	 * offX and offY turn a container-local touch point into the overlay's left/top (overlay x = x
	 * - offX). childOffX and childOffY are the finger's distance from the dragged child's
	 * top-left.
	 */
	private float offX = 0;
	private float offY = 0;
	private float childOffX = 0;
	private float childOffY = 0;
	/**
	 * The down point comes from ACTION_DOWN, and the last points are refreshed on every event. The
	 * default listeners compare the child under each point.
	 */
	private float downX = 0;
	private float downY = 0;
	private float lastX = 0;
	private float lastY = 0;
	private float lastRawX = 0;
	private float lastRawY = 0;

	private Paint mGridLinePaint = null; 

	/**
	 * Container width used for the last full-page rotation, so a resize restarts the animation
	 * with a new pivot.
	 */
	private int lastAnimationWidth = 0;
	
	private final US_HUD_PAGE mPageData;
	private final int MAX_COLUMN;// 水平方向时的列数
	private final int MAX_ROW;// 水平方向时的行数
	private final int PORTRAIT_MAX_ROW;// 垂直方向时的行数
	
	private boolean isShowGrid = false;
	private boolean isShowThumbnail = false;
	/**
	 * Gates setOrientation, which also makes onConfigurationChanged and onAttachedToWindow
	 * ineffective when false, and gates the relayout in onLayout.
	 */
	private boolean isAutoUpdate = false;// 自动更新（包括旋转）
	/**
	 * Starts as landscape and changes only through setOrientation, which requires isAutoUpdate.
	 */
	private int mOrientation = Configuration.ORIENTATION_LANDSCAPE;
	private boolean longClickable = true;
	
	/**
	 * Inflated without a parent and never added to this layout; getThumbnailLinearLayout hands it
	 * to whichever container shows page previews.
	 */
	private LinearLayout mThumbnailLinearLayout = null;
	private ImageView mThumbnailImageView = null;
	private TextView mThumbnailTextView = null;
    /**
     * The delete target is consulted during drags only when mOnDragListener is also set. Its
     * global visible rect is tested against the dragged image's screen rect.
     */
    public void setDeleteView(View mDeleteView) {// 在拖动删除时的删除图标
		this.mDeleteView = mDeleteView;
	}

	private OnDragListener mOnDragListener = null;
	private View mDeleteView = null;
	/**
	 * Set in the constructor: pageType is 4 only when the page holds exactly one item of TYPE 4,
	 * and itemId is then that item's ID. Otherwise both are 0.
	 */
	private final int pageType;
	private final int itemId;
	
	/**
	 * 默认的长按listener
	 */
	private final View.OnLongClickListener mDefaultOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if(status == STATUS_NONE)
				return false;
			if(isFullPage())
				return false;
			if(!longClickable)
				return false;
			
			final View downview = pointToView((int) downX, (int) downY);
			if (downview != null) {
				final Object tag = downview.getTag();
				View view = pointToView((int) lastX, (int) lastY);
				if (view == downview) {
					dragStatus = DRAG_STATUS_START;
					final float x = lastX;
					final float y = lastY;

					mDragView = downview;
					// Destroying the old cache first forces a fresh snapshot of the child's
					// current contents. createBitmap then copies it so the overlay keeps its image
					// after the cache is dropped.
					mDragView.destroyDrawingCache();
					mDragView.setDrawingCacheEnabled(true);
					Bitmap bm = mDragView.getDrawingCache(false);
					if (bm != null && !bm.isRecycled()) {
						bm = Bitmap.createBitmap(bm);
						dragImageView.setImageBitmap(bm);
						childOffX = x - mDragView.getLeft();
						childOffY = y - mDragView.getTop();
						// Worked example: child left 100, local x 130, rawX 530. Then childOffX =
						// 30 and offX = (130 - 530) + 30 = -370. Overlay x = 130 + 370 = 500,
						// which is rawX - childOffX, so the copy sits where the child would be on
						// screen.
						offX = (x - lastRawX) + childOffX;
						offY = (y - lastRawY) + childOffY;
						// These locals shadow the downX/downY fields, so the recorded down point
						// is left untouched.
						int downX = (int) (x - offX);
						int downY = (int) (y - offY);
						mWindowParams.x = downX;
						mWindowParams.y = downY;
						mWindowManager.addView(dragImageView, mWindowParams);
						// Hides the real child so only the floating copy shows; ACTION_UP or
						// ACTION_CANCEL makes it visible again.
						mDragView.setVisibility(INVISIBLE);
						dragStatus = DRAG_STATUS_DRAGING;
					}

					return onChildLongClick(downview);
				}
			}			
			return false;
		}
	};
	
	/**
	 * 默认的点击
	 */
	private final View.OnClickListener mDefaultOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(status == STATUS_NONE)
				return;
			if(isFullPage())
				return;
			final View downview = pointToView((int) downX, (int) downY);
			View view = pointToView((int) lastX, (int) lastY);
			if (downview != null && downview == view) {
				onChildClick(downview);
			} else if (downview == null && view == null) {
				onChildClick(null);
			}
		}
	};
	/**
	 * While true, the overridden setters do not store the default listeners. The external
	 * listeners kept in mOnClickListener and mOnLongClickListener survive and are restored by
	 * setUseDefaultClickListener(false).
	 */
	private boolean isUseDefalutClickListener = false;
	private OnClickListener mOnClickListener = null;
	private OnLongClickListener mOnLongClickListener = null;
	
	/**
	 * Builds the "add page" placeholder: no page data, zero grid size, no parameter check, starts
	 * invisible with one centred add icon. The posted task calls postAddAllView and re-posts
	 * itself every 100 ms until the view has a size that matches its orientation.
	 */
	private CustomHudGridFrameLayout(Context context){
		super(context);
		mPageData = null;
		MAX_COLUMN = 0;
		MAX_ROW = 0;
		PORTRAIT_MAX_ROW = 0;
		pageType = 0;// 正常页面
		itemId = 0;

		initDrag();
		initView();
		
		setVisibility(View.INVISIBLE);
		
		mThumbnailTextView.setText("添加一屏");
		final ImageView imageView = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.setting_driving_hud_add);
		final List<View> children = new ArrayList<View>();
		children.add(imageView);
		
		post(new Runnable() {
			@Override
			public void run() {
				if(!postAddAllView(children)) {
					postDelayed(this, 100);
				}
			}
		});
	}
	
	/**
	 * Portrait rows are min(columns x rows, 6). checkParameter throws IllegalArgumentException if
	 * UsDrivingHudPageControler rejects the grid size.
	 */
	public CustomHudGridFrameLayout(Context context, US_HUD_PAGE page) {
		super(context);

		mPageData = page;
		MAX_COLUMN = page.getC_W();
		MAX_ROW = page.getR_H();
		if(MAX_COLUMN * MAX_ROW > PORTRAIT_MAX_ROW_LIMIT)
			PORTRAIT_MAX_ROW = PORTRAIT_MAX_ROW_LIMIT;
		else
			PORTRAIT_MAX_ROW = MAX_COLUMN * MAX_ROW;
		
		checkParameter();
		
		/* 页面类型 */
		ArrayList<US_HUD_ITEM> huds = mPageData.getUS_HUD_ITEMs();
		// A page whose only item has TYPE 4 counts as a full page. Clicks and drags are then
		// disabled, and updateView may rotate its child in portrait.
		if(huds != null && huds.size() == 1 && huds.get(0).getTYPE() == 4) {
			pageType = 4;
			itemId = huds.get(0).getID();
		} else {
			pageType = 0;
			itemId = 0;
		}

		initDrag();
		initView();
		
		setThumbnailTitle(page.getTITLE());
	}
	
	/**
	 * 获取容器中添加view的那个特殊容器
	 * @param context
	 * @return
	 */
	public static CustomHudGridFrameLayout getAddPageFrameLayout(Context context) {
		return new CustomHudGridFrameLayout(context);
	}
	
	/**
	 * 容器的总列数
	 * @return
	 */
	public final int getColumnWidth(){
		return MAX_COLUMN;
	}
	/**
	 * 容器的总行数
	 * @return
	 */
	public final int getRowHeight(){
		return MAX_ROW;
	}
	/**
	 * 容器中每列的像素宽度
	 * @return
	 */
	public final float getCellWidth(){
		return getWidth() * 1.0f / MAX_COLUMN;
	}
	/**
	 * 容器中每行的像素高度
	 * @return
	 */
	public final float getCellHeight(){
		return getHeight() * 1.0f / MAX_ROW;
	}
	
	public US_HUD_PAGE getPageData(){
		return mPageData;
	}
	
	/**
	 * Skipped in the layout editor. Any rejection is rethrown with both grid dimensions in the
	 * message.
	 */
	private void checkParameter(){
		if (isInEditMode()) {
			return;
		}
		
		try {
			UsDrivingHudPageControler.checkParameter(MAX_COLUMN, MAX_ROW);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("can not create CustomGridFrameLayout with max_column=" + MAX_COLUMN +",and max_row=" + MAX_ROW);
		}
	}
	
	/**
	 * Top-left gravity makes x/y absolute screen offsets. NOT_TOUCHABLE and NOT_FOCUSABLE let
	 * touch events keep reaching this layout while the overlay covers it, and alpha 0.6 keeps the
	 * grid visible underneath.
	 */
	private void initDrag(){
		mWindowManager = (WindowManager) getContext().getSystemService("window");
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowParams.alpha = 0.6f;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWindowParams.format = PixelFormat.TRANSPARENT;		
		
		dragImageView = new ImageView(getContext());
		dragImageView.setBackgroundResource(R.drawable.setting_driving_hud_item_box_bg);
		dragImageView.setSelected(true);
	}
	/**
	 * 是否此页面是作为全屏页
	 * @return
	 */
	public boolean isFullPage(){
		return pageType == 4;
	}
	/**
	 * 是否此页面是作为全屏蓝屏页
	 * @return
	 */
	private boolean isFullBluePage(){
		return isFullPage() && itemId == 0;
	}
	/**
	 * 是否此页面是作为全屏黑屏页
	 * @return
	 */
	private boolean isFullBlackPage(){
		return isFullPage() && itemId == 2;
	}
	/**
	 * 是否此页面是作为全屏红屏页
	 * @return
	 */
	private boolean isFullRedPage(){
		return isFullPage() && itemId == 3;
	}
	/**
	 * 是否是导航页
	 * @return
	 */
	public boolean isNaviPage(){
		return mPageData != null && mPageData.isNaviPage();
	}
	
	/**
	 * 设置子view是否打开长按拖动功能
	 * @param longClickable
	 */
	public void setItemLongClickable(boolean longClickable){
		this.longClickable = longClickable;
	}
	/**
	 * 设置自动更新
	 * @param autoUpdate
	 */
	public void setAutoUpdate(boolean autoUpdate){
		this.isAutoUpdate = autoUpdate;
	}
	
	/**
	 * Built lazily once: a 1 dp grey line dashed 10 dp on, 5 dp off.
	 */
	private Paint getGridLinePaint() {
		if (mGridLinePaint == null) {
			mGridLinePaint = new Paint();
			mGridLinePaint.setColor(Color.parseColor("#606060"));
			mGridLinePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
			
			final float[] intervals = { DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 5) };
			DashPathEffect effect = new DashPathEffect(intervals, 0);
			mGridLinePaint.setPathEffect(effect);
		}
		return mGridLinePaint;
	}
	
	/**
	 * The thumbnail starts GONE and is shown only by updateThumbnailImageView.
	 */
	private void initView(){
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		mThumbnailLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.setting_driving_hud_index_page_thumbnail, null);
		mThumbnailLinearLayout.setVisibility(GONE);
		mThumbnailImageView = (ImageView) mThumbnailLinearLayout.findViewById(R.id.setting_driving_hud_index_page_thumbnail_iv);
		mThumbnailTextView = (TextView) mThumbnailLinearLayout.findViewById(R.id.setting_driving_hud_index_page_thumbnail_tv);
	}

	/**
	 * A ViewGroup skips onDraw by default, so setWillNotDraw(false) is required for the grid lines
	 * to appear. The early return avoids needless invalidation.
	 */
	public void setShowGrid(boolean isShowGrid) {
		if (this.isShowGrid == isShowGrid) {
			return;
		}

		this.isShowGrid = isShowGrid;
		setWillNotDraw(!this.isShowGrid);
		invalidate();
	}
	
	/**
	 * Takes effect on the next updateView, which is when a thumbnail is captured.
	 */
	public void setShowThumbnail(boolean isShowThumbnail){
		this.isShowThumbnail = isShowThumbnail;
	}
	
	/**
	 * 是否可拖动控制
	 * @param isDraggable
	 */
	public void setDraggable(boolean isDraggable) {
		this.status = isDraggable ? STATUS_DRAG : STATUS_NONE;
		
		setUseDefaultClickListener(isDraggable);
	}
	
	private void setUseDefaultClickListener(boolean use) {
		this.isUseDefalutClickListener = use;
		if (isUseDefalutClickListener) {
			setOnLongClickListener(mDefaultOnLongClickListener);
			setOnClickListener(mDefaultOnClickListener);
		} else {
			setOnLongClickListener(mOnLongClickListener);
			setOnClickListener(mOnClickListener);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isShowGrid) {
			final int height = getHeight();
			final int width = getWidth();
			switch(mOrientation){
			case Configuration.ORIENTATION_LANDSCAPE:
				final float cellWidth = width * 1.0f / MAX_COLUMN;
				final float cellHeight = height * 1.0f / MAX_ROW;
				for (int i = 1; i <= MAX_COLUMN - 1; i++) {
					final float x = cellWidth * i;
					canvas.drawLine(x, 0, x, height, getGridLinePaint());
				}
				for (int i = 1; i <= MAX_ROW - 1; i++) {
					final float y = cellHeight * i;
					canvas.drawLine(0, y, width, y, getGridLinePaint());
				}
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				final float cellHeightPortrait = height * 1.0f / PORTRAIT_MAX_ROW;
				for (int i = 1; i <= PORTRAIT_MAX_ROW - 1; i++) {
					final float y = cellHeightPortrait * i;
					canvas.drawLine(0, y, width, y, getGridLinePaint());
				}				
				break;
			default:
				logIllegalOrientation(mOrientation);
			}

		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Re-fits children when the bounds change, for example after rotation, so pixel positions
		// track the new size.
		if(isAutoUpdate && changed){
			updateView();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only updates the orientation; setOrientation then schedules the relayout.
		if(isAutoUpdate){
			setOrientation(newConfig.orientation);

			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				final Object tag = child.getTag();
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Syncs with the current configuration, because the orientation may have changed while the
		// view was detached.
		if(isAutoUpdate)
			setOrientation(getResources().getConfiguration().orientation);
	}
	
	/**
	 * Each branch applies params only when the measured shape matches mOrientation, so a stale
	 * size leaves children unchanged until a later call. The portrait navi branch places two per
	 * row from row 1 of a grid with MAX_ROW+1 rows: children go to (0,1), (1,1), (0,2), and so on.
	 * Other portrait pages stack items by their row spans. The thumbnail step runs even without
	 * page data.
	 */
	public void updateView() {
		if(mPageData == null)
			;
		else{
			switch(mOrientation){
			case Configuration.ORIENTATION_LANDSCAPE:{
				if(getWidth() > getHeight()){
					ArrayList<US_HUD_ITEM> items = mPageData.getUS_HUD_ITEMs();
					for (int i = 0; i < getChildCount(); i++) {
						final View child = getChildAt(i);
						// Child i always maps to item i; addItemView, removeItemView and
						// postAddAllView keep the two lists in the same order.
						final US_HUD_ITEM item = items.get(i);
						int c_w = item.getC_W();
						if(c_w <= 0){
							c_w = getColumnWidth();
						}
						int r_h = item.getR_H();
						if(r_h <= 0){
							r_h = getRowHeight();
						}
						child.setLayoutParams(getLayoutParams(item.getC_P(), item.getR_P(), c_w, r_h));
						
						/* 全屏页的特殊处理，清除旋转动画 */
						if (child.getAnimation() != null && (isFullBluePage() || isFullBlackPage() || isFullRedPage())) {
							child.clearAnimation();
						}
					}
				}
			}
			break;
			case Configuration.ORIENTATION_PORTRAIT:
				if(getWidth() < getHeight()){
					if(isNaviPage()){
						int c_p = -1;
						int r_p = 0;
						for (int i = 0; i < getChildCount(); i++) {
							final View child = getChildAt(i);
							c_p ++;
							if(c_p == 0)
								r_p ++;
							final LayoutParams params = getLayoutParams(c_p, r_p, 1, 1, 2, MAX_ROW+1);
							if(c_p == 1)
								c_p= -1;
							child.setLayoutParams(params);
						}
					}else{
						ArrayList<US_HUD_ITEM> items = mPageData.getUS_HUD_ITEMs();
						int r_p = 0;
						for (int i = 0; i < getChildCount(); i++) {
							final View child = getChildAt(i);
							/* 全屏页，屏蔽其余的控件 */
							if (isFullBluePage() || isFullBlackPage() || isFullRedPage()) {
								// The params swap width and height so the child is landscape
								// shaped. Rotating 90 degrees about (w/2, w/2) maps point (x, y)
								// to (w - y, x), so the child ends up w wide and h tall, covering
								// the portrait container.
								FrameLayout.LayoutParams layoutParams = getFullLayoutParams();
								child.setLayoutParams(layoutParams);
								final int width = getWidth();
								if (width > 0 && (child.getAnimation() == null || lastAnimationWidth != width)) {
									this.lastAnimationWidth = width;
									final RotateAnimation rotate = new RotateAnimation(0, 90, width / 2f, width / 2f);
									rotate.setFillAfter(true);
									child.startAnimation(rotate);
								}
							} else {
								final US_HUD_ITEM item = items.get(i);
								int r_h = item.getR_H();
								if(r_h <= 0){
									r_h = getRowHeight();
								}
								// Example with 6 rows and items of height 2: they go to rows 0, 2
								// and 4. A fourth item would need 6 + 2 > 6, so r_p becomes 6, and
								// getPortraitLayoutParams gives it top = height.
								if(r_p + r_h > PORTRAIT_MAX_ROW_LIMIT)
									r_p = PORTRAIT_MAX_ROW_LIMIT;
								child.setLayoutParams(getPortraitLayoutParams(r_p, r_h));
								r_p += r_h;
							}
						}
					}
				}
				break;
			default:
				logIllegalOrientation(mOrientation);
				break;
			}
			
			this.invalidate();
		}	
		updateThumbnailImageView();
	}
	
	private void postUpdateView(){
		// Runs 100 ms later; updateView only applies params once the measured size matches the new
		// orientation.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				updateView();
			}
		}, 100);
	}
	
	/**
	 * Full-width band. For example, with height 600 and 6 rows, r_p 2 and r_h 1 give height 100
	 * and top 200.
	 */
	private FrameLayout.LayoutParams getPortraitLayoutParams(int r_p, int r_h){
		final int width = getWidth();
		final int height = getHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height * r_h / PORTRAIT_MAX_ROW);
		params.leftMargin = 0;
		params.topMargin = (int) (height * 1.0f / PORTRAIT_MAX_ROW * r_p + 0.5f);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		return params;
	}
	
	/**
	 * Sizes use integer division and tops are rounded. Blocks that would overflow are pulled back
	 * inside. For example, width 900, max_c 3, c_w 2, c_p 2 gives width 600 and left 600, which is
	 * clamped to 300.
	 */
	private FrameLayout.LayoutParams getLayoutParams(int c_p, int r_p, int c_w, int r_h, int max_c, int max_r){
		final int width = getWidth();
		final int height = getHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * c_w / max_c, height * r_h / max_r);
		int left = (int) (width * 1.0f / max_c * c_p + 0.5f);
		int top = (int) (height * 1.0f / max_r * r_p + 0.5f);

		if (left > width - params.width) {
			left = width - params.width;
		}

		if (top > height - params.height) {
			top = height - params.height;
		}
		
		params.leftMargin = left;
		params.topMargin = top;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		return params;
	}
	
	/**
	 * The longer side always becomes the width, which updateView relies on before rotating the
	 * child.
	 */
	private FrameLayout.LayoutParams getFullLayoutParams() {
		final int width = getWidth();
		final int height = getHeight();
		int w = width;
		int h = height;
		if (w < h) {
			w = height;
			h = width;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = 0;
		params.topMargin = 0;
		params.gravity = Gravity.TOP | Gravity.LEFT;

		return params;
	}

	/**
	 * Posted so the capture happens after the current pass. The container's drawing cache is
	 * scaled to 30%, so 1000x500 becomes 300x150. The cache bitmap is recycled after copying.
	 */
	private void updateThumbnailImageView() {

		if (isShowThumbnail && getWidth() > getHeight()) {
			post(new Runnable() {

				@Override
				public void run() {
					mThumbnailLinearLayout.setVisibility(VISIBLE);

					destroyDrawingCache();
					setDrawingCacheEnabled(true);
					Bitmap bitmap = getDrawingCache(false);
					if (bitmap != null && !bitmap.isRecycled()) {
						Matrix matrix = new Matrix();
						matrix.postScale(0.3f, 0.3f);
						Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
								matrix, true);
						mThumbnailImageView.setImageBitmap(tempBitmap);
						bitmap.recycle();
					}
				}
			});
		}
	}
	
	public View getThumbnailLinearLayout(){
		return mThumbnailLinearLayout;
	}
	
	/**
	 * Null becomes "". Page TYPE 1 to 4 appends a label, TYPE 5 replaces the title, and any other
	 * type keeps it unchanged.
	 */
	public void setThumbnailTitle(String title){
		if(title == null)
			title = "";
		if(mPageData != null){
			final int type = mPageData.getTYPE();
			switch(type){
			case 1:
				title += "(热车)";
				break;
			case 2:
				title += "(行驶)";
				break;
			case 3:
				title += "(怠速)";
				break;
			case 4:
				title += "(高速)";
				break;
			case 5:
				title = "智能导航";
				break;
			}
		}
		mThumbnailTextView.setText(title);
	}
	
	/**
	 * Only 1 means visible and selected. Any other value hides the page and deselects the
	 * thumbnail parts.
	 */
	public void setVISIBILITY(int visibility){
		switch(visibility){
		case 1:
			setVisibility(VISIBLE);
			mThumbnailLinearLayout.setSelected(true);
			mThumbnailImageView.setSelected(true);
			mThumbnailTextView.setSelected(true);
			break;
		default:
			setVisibility(INVISIBLE);
			mThumbnailLinearLayout.setSelected(false);
			mThumbnailImageView.setSelected(false);
			mThumbnailTextView.setSelected(false);
			break;		
		}
	}
	
	public void setOnDragListener(OnDragListener listener){
		mOnDragListener = listener;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		if (!isUseDefalutClickListener) {
			mOnClickListener = l;
		}
		super.setOnClickListener(l);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		if (!isUseDefalutClickListener) {
			mOnLongClickListener = l;
		}
		super.setOnLongClickListener(l);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(status == STATUS_NONE)
			return super.onTouchEvent(event);
		
		final float x = event.getX();
		final float y = event.getY();

		lastX = x;
		lastY = y;
		lastRawX = event.getRawX();
		lastRawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			dragStatus = DRAG_STATUS_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragStatus == DRAG_STATUS_NONE) {
				break;
			}
			if (dragStatus == DRAG_STATUS_START) {
				// Retries the snapshot at the current point, because the long-click listener could
				// not get a drawing cache.
				mDragView = pointToView((int) x, (int) y);
				if (mDragView == null) {
					return super.onTouchEvent(event);
				}

				mDragView.destroyDrawingCache();
				mDragView.setDrawingCacheEnabled(true);
				Bitmap bm = mDragView
						.getDrawingCache();
				if (bm != null && !bm.isRecycled()) {
					bm = Bitmap.createBitmap(bm);
					dragImageView.setImageBitmap(bm);
					childOffX = x - mDragView.getLeft();
					childOffY = y - mDragView.getTop();
					// 获取正确的偏移量计算公式
					// downX- x => left - NewLeft
					// offX = downX + left - x = left - (x-downX)
					// 即，新的left位置 = x - offX
					offX = (x - event.getRawX()) + childOffX;
					offY = (y - event.getRawY()) + childOffY;
					int downX = (int) (x - offX);
					int downY = (int) (y - offY);
					mWindowParams.x = downX;
					mWindowParams.y = downY;
					mWindowManager.addView(dragImageView,
							mWindowParams);
					mDragView.setVisibility(INVISIBLE);
					dragStatus = DRAG_STATUS_DRAGING;
				}
				break;
			}

			if (mDragView != null) {
				// Its result is unused; it only reports whether a listener exists.
				onDragStart(mDragView);
				int downX = (int) (x - offX);
				int downY = (int) (y - offY);
				mWindowParams.x = downX;
				mWindowParams.y = downY;
				mWindowManager.updateViewLayout(dragImageView, mWindowParams);

				// x - offX reduces to rawX - childOffX, so innerRect is the copy's screen rect and
				// can be compared with the delete view's global rect.
				Rect innerRect = new Rect(downX, downY, downX + mDragView.getWidth(), downY + mDragView.getHeight());
				final Rect dragRect = new Rect(0, 0, getWidth(), getHeight());
				// Centre of the child as if placed at the finger, in container coordinates. For
				// example, x 500, childOffX 30 and width 200 give centerX 570. It counts as
				// outside when this point leaves the container.
				final int centerX = (int) (x - childOffX + mDragView.getWidth() / 2f);
				final int centerY = (int) (y - childOffY + mDragView.getHeight() / 2f);
				onDraging(mDragView, innerRect, !dragRect.contains(centerX, centerY));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragStatus == DRAG_STATUS_NONE) {
				break;
			}
			if (dragStatus == DRAG_STATUS_DRAGING && mDragView != null) {
				mWindowManager.removeView(dragImageView);
				mDragView.setVisibility(VISIBLE);

				final Rect dragRect = new Rect(0, 0, getWidth(), getHeight());
				final int downX = (int) (x - offX);
				final int downY = (int) (y - offY);
				final Rect innerRect = new Rect(downX, downY, downX + mDragView.getWidth(), downY + mDragView.getHeight());
				final int centerX = (int) (x - childOffX + mDragView.getWidth() / 2f);
				final int centerY = (int) (y - childOffY + mDragView.getHeight() / 2f);

				if (dragRect.contains(centerX, centerY)) {// 拖回容器
					// The dragged child is visible again here, so a hit on itself changes nothing.
					// Empty space moves the item to the nearest cell of its top-left. Another
					// child swaps places, unless its tag is a BaseDrivingHudItemNaviView.
					final View p = pointToView(centerX, centerY);
					if (p == null) {
						final int c_p = toColumnIndex(x - childOffX);
						final int r_p = toRowIndex(y - childOffY);
						drag2Empty(mDragView, c_p, r_p);
					} else if (p != mDragView && !(p.getTag() instanceof BaseDrivingHudItemNaviView)) {
						exchange(mDragView, p, (int) (x - childOffX), (int) (y - childOffY));
					}
					onDragStop(mDragView, innerRect, false);
				} else {
					onDragStop(mDragView, innerRect, true);
				}
			}
			dragStatus = DRAG_STATUS_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cleans up without dropping: the item keeps its old cell and no stop callback fires.
			if (dragStatus == DRAG_STATUS_NONE) {
				break;
			}
			if (dragStatus == DRAG_STATUS_DRAGING && mDragView != null) {
				mWindowManager.removeView(dragImageView);
				mDragView.setVisibility(VISIBLE);
			}
			dragStatus = DRAG_STATUS_NONE;
			return true;

		}
		if (dragStatus == DRAG_STATUS_NONE)
			return super.onTouchEvent(event);
		return true;
	}
	 
	/**
	 * Scans from the last child to the first so the topmost drawn child wins. Only VISIBLE
	 * children count, and x, y are in this container's coordinates.
	 */
	public View pointToView(int x, int y) {
		final Rect frame = new Rect();
		for (int i = getChildCount() - 1; i >= 0; --i) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return child;
				}
			}
		}
		return null;
	}
	
	/**
	 * centerX and centerY are in global coordinates, as given by getGlobalVisibleRect. Returns the
	 * block of the given span centred on that point in container coordinates, or null when the
	 * container is not visible or the point is outside it. Invalid spans throw.
	 */
	private Rect toInnerRect(int columnWidth, int rowHeight, float centerX, float centerY){
		checkChildParameter(columnWidth, rowHeight);

		final Rect innerRect = new Rect();
		if (getGlobalVisibleRect(innerRect)) {
			if (!innerRect.contains((int) centerX, (int) centerY)) {
				return null;
			}
			
			final float innerWidth = getCellWidth() * columnWidth;
			final float innerHeight = getCellHeight() * rowHeight;
			final float left = centerX - innerWidth / 2.0f - innerRect.left;
			final float top = centerY - innerHeight / 2.0f - innerRect.top;
			return new Rect((int)left, (int) top, (int) (left + innerWidth), (int) (top + innerHeight));
		}
		
		return null;
	}
	/**
	 * 容器中得出centerX、centerY的位置，所对应columnWidth*rowHeight格子区域的left-top位置在容器中的索引
	 * @param columnWidth
	 * @param rowHeight
	 * @param centerX
	 * @param centerY
	 * @return
	 */
	public int[] toIndex(int columnWidth, int rowHeight, float centerX, float centerY) {
		final Rect innerRect = toInnerRect(columnWidth, rowHeight, centerX, centerY);
		if(innerRect == null)
			return null;
		return new int[]{toColumnIndex(innerRect.left), toRowIndex(innerRect.top)};
	}

	/**
	 * Rounds to the nearest column. For example, cell 300 and fromLeft 160 give (int)(0.53 + 0.5)
	 * = 1. Small negatives truncate to 0: -100 gives (int)(0.17) = 0.
	 */
	private int toColumnIndex(float fromLeft) {
		return (int) ((fromLeft / getCellWidth()) + 0.5f);
	}
	
	private int toRowIndex(float fromTop){
		return (int) ((fromTop / getCellHeight()) + 0.5f);
	}
	
	/**
	 * a moves to the cell nearest its drop point, and b takes a's old stored cell. Both are hidden
	 * during the checks, because the overlap test skips invisible children. The swap needs each
	 * new rect clear of the others and of each other. Item data changes only on success.
	 */
	private boolean exchange(View a, View b, int a_x, int a_y){
		final int indexA = indexOfChild(a);
		final int indexB = indexOfChild(b);
		final US_HUD_ITEM itemA = mPageData.getUS_HUD_ITEMs().get(indexA);
		final US_HUD_ITEM itemB = mPageData.getUS_HUD_ITEMs().get(indexB);
		int a_c_p = itemA.getC_P();
		int a_r_p = itemA.getR_P();
		int b_c_p = toColumnIndex(a_x);
		int b_r_p = toRowIndex(a_y);
		int a_c_w = itemA.getC_W();
		if(a_c_w <= 0)
			a_c_w = getColumnWidth();
		int a_r_h = itemA.getR_H();
		if(a_r_h <= 0)
			a_r_h = getRowHeight();
		int b_c_w = itemB.getC_W();
		if(b_c_w <= 0)
			b_c_w = getColumnWidth();
		int b_r_h = itemB.getR_H();
		if(b_r_h <= 0)
			b_r_h = getRowHeight();
		
		a.setVisibility(INVISIBLE);
		b.setVisibility(INVISIBLE);
		FrameLayout.LayoutParams aParams = getLayoutParams(a, b_c_p, b_r_p, a_c_w, a_r_h);
		FrameLayout.LayoutParams bParams = aParams != null ? getLayoutParams(b, a_c_p, a_r_p, b_c_w, b_r_h) : null;
		boolean success = false;
		if(aParams != null && bParams != null && !Rect.intersects(new Rect(aParams.leftMargin, aParams.topMargin, aParams.leftMargin + aParams.width, aParams.topMargin + aParams.height), 
				new Rect(bParams.leftMargin, bParams.topMargin, bParams.leftMargin + bParams.width, bParams.topMargin + bParams.height)))
			success = true;
		else{
			success = false;
		}
		
		a.setVisibility(VISIBLE);
		b.setVisibility(VISIBLE);
		if (success) {
			itemA.setC_P(b_c_p);
			itemA.setR_P(b_r_p);
			itemB.setC_P(a_c_p);
			itemB.setR_P(a_r_p);
			updateView();
		}
		return success;
	}
	
	/**
	 * The dragged view itself is excluded from the overlap test, so it can move onto cells it
	 * partly covers now. On failure, data and layout stay unchanged.
	 */
	private boolean drag2Empty(View view, int c_p, int r_p){
		final int index = indexOfChild(view);
		final US_HUD_ITEM item = mPageData.getUS_HUD_ITEMs().get(index);
		int c_w = item.getC_W();
		if(c_w <= 0)
			c_w = getColumnWidth();
		int r_h = item.getR_H();
		if(r_h <= 0)
			r_h = getRowHeight();
		
		boolean success = false;
		if (getLayoutParams(view, c_p, r_p, c_w, r_h) != null) {
			item.setC_P(c_p);
			item.setR_P(r_p);
			updateView();
			success = true;
		}
		return success;
	}
	/**
	 * 延迟到资源获取成功时添加View
	 * @param childs
	 */
	public boolean postAddAllView(List<View> childs){
		final int width = getWidth();
		final int height = getHeight();
		boolean can = true;
		switch(mOrientation){
		case Configuration.ORIENTATION_LANDSCAPE:
			can = width > 0 && width >= height;
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			can = height > 0 && height >= width;
			break;
		default:
			can = false;
			break;
		}
		if(can){
			removeAllViews();
			for (View child : childs) {
				addView(child);
				child.getTag();
			}	
			updateView();
			return true;
		}
		return false;
	}
	/**
	 * 添加子view
	 * @param view
	 * @param us_HUD_ITEM
	 * @return
	 */
	public int addItemView(View view, US_HUD_ITEM us_HUD_ITEM){
		int c_w = us_HUD_ITEM.getC_W();
		if(c_w <= 0)
			c_w = getColumnWidth();
		int r_h = us_HUD_ITEM.getR_H();
		if(r_h <= 0)
			r_h = getRowHeight();
		
		try {
			checkChildParameter(c_w, r_h);

			final FrameLayout.LayoutParams layoutParams = getLayoutParams(view, us_HUD_ITEM.getC_P(), us_HUD_ITEM.getR_P(), c_w, r_h);
			if (layoutParams != null) {
				mPageData.getUS_HUD_ITEMs().add(us_HUD_ITEM);
				addView(view, layoutParams);
				updateView();
				return ADD_VIEW_RESULT_SUCCEED;
			}

			return ADD_VIEW_RESULT_FAILED;
		} catch (IllegalArgumentException e) {
			return ADD_VIEW_RESULT_ERROR;
		}
	}
	
	/**
	 * Spans must lie in 1..MAX_COLUMN and 1..MAX_ROW.
	 */
	private void checkChildParameter(int columnWidth, int rowHeight) {
		if (columnWidth <= 0 || columnWidth > MAX_COLUMN || rowHeight <= 0 || rowHeight > MAX_ROW) {
			throw new IllegalArgumentException("can not create a child view with columnWidth=" + columnWidth + ",and rowHeight=" + rowHeight);
		}
	}
	
	/**
	 * 移除子view，包括数据
	 * @param view
	 */
	public void removeItemView(View view){
		// The view must be a current child. Its item is removed at the same index so the remaining
		// children stay paired with their items.
		final int index = indexOfChild(view);
		mPageData.getUS_HUD_ITEMs().remove(index);

		removeView(view);
		updateView();
	}
	
	/**
	 * Returns the grid params, or null when they intersect any other visible child. The child
	 * being placed is skipped by identity.
	 */
	private FrameLayout.LayoutParams getLayoutParams(View child, int c_p, int r_p, int c_w, int r_h) {
		FrameLayout.LayoutParams params = getLayoutParams(c_p, r_p, c_w, r_h);
		final Rect oldRect = new Rect(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);
		final Rect otherRect = new Rect();
		for (int i = getChildCount() - 1; i >= 0; --i) {
			View child_ = getChildAt(i);
			if (child_ == child || child_.getVisibility() != View.VISIBLE) {
				continue;
			}

			FrameLayout.LayoutParams lp = (LayoutParams) child_.getLayoutParams();
			otherRect.set(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);

			if (Rect.intersects(oldRect, otherRect)) {
				return null;
			}
		}
		return params;
	}
	
	/**
	 * Same as the six-argument version with the page's MAX_COLUMN and MAX_ROW as the grid size.
	 */
	private FrameLayout.LayoutParams getLayoutParams(int c_p, int r_p, int c_w, int r_h){
		final int width = getWidth();
		final int height = getHeight();
		final int max_c = MAX_COLUMN;
		final int max_r = MAX_ROW;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * c_w / max_c, height * r_h / max_r);
		int left = (int) (width * 1.0f / max_c * c_p + 0.5f);
		int top = (int) (height * 1.0f / max_r * r_p + 0.5f);

		if (left > width - params.width) {
			left = width - params.width;
		}

		if (top > height - params.height) {
			top = height - params.height;
		}
		
		params.leftMargin = left;
		params.topMargin = top;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		return params;
	}
	
	/**
	 * Ignored unless auto-update is on. Only landscape and portrait are stored; other values are
	 * logged and dropped.
	 */
	public void setOrientation(int orientation){
		if(!isAutoUpdate)
			return;
		
		switch(orientation){
		case Configuration.ORIENTATION_LANDSCAPE:
		case Configuration.ORIENTATION_PORTRAIT:
			mOrientation = orientation;
			postUpdateView();
			break;
		default:
			logIllegalOrientation(orientation);			
		}
	}
	
	private void logIllegalOrientation(int orientation){
		LogHelper.w(TAG, "Illegal orientation " + orientation);
	}
	
	private boolean onChildClick(View child) {
		if (mOnDragListener != null) {
			mOnDragListener.onChildClick(this, child);
			return true;
		}

		return false;
	}

	private boolean onChildLongClick(View child) {
		if (mOnDragListener != null) {
			mOnDragListener.onChildLongClick(this, child);
			return true;
		}

		return false;
	}

	/**
	 * Invokes no listener callback; it returns whether a listener is set.
	 */
	private boolean onDragStart(View child) {
		if (mOnDragListener != null) {
			return true;
		}

		return false;
	}

	/**
	 * Highlights the delete view only while the copy is outside the container and overlaps it;
	 * otherwise clears the highlight.
	 */
	private boolean onDraging(View child, Rect dragToRect, boolean isOutside) {
		if (mOnDragListener != null) {
			if (mDeleteView != null) {
				if (isOutside) {
					final Rect deleteRect = new Rect();
					mDeleteView.getGlobalVisibleRect(deleteRect);
					if (Rect.intersects(deleteRect, dragToRect)) {
						mDeleteView.setSelected(true);
					} else {
						mDeleteView.setSelected(false);
					}
				} else {
					mDeleteView.setSelected(false);
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * When dropped outside over the delete view, removes the item and its view, clears the
	 * highlight, then notifies the listener. All of this requires a listener.
	 */
	private boolean onDragStop(View child, Rect dragRect, boolean isOutside) {
		if (mOnDragListener != null) {
			if (mDeleteView != null) {
				if (isOutside) {
					final Rect deleteRect = new Rect();
					mDeleteView.getGlobalVisibleRect(deleteRect);
					if (Rect.intersects(deleteRect, dragRect)) {
						removeItemView(child);
					}
				}

				mDeleteView.setSelected(false);

			}

			mOnDragListener.onDragStop(this, child, dragRect, isOutside);

			return true;
		}

		return false;
	}
}
