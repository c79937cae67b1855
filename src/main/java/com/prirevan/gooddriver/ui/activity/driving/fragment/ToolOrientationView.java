/*
 * Drives the driving screen's tool bar, made of a speech pane with a countdown back button and up
 * to four tool slots filled from a list of type codes. showTool(list) first makes the bar visible
 * through ToolView, which starts the countdown and calls onShow. onShow lays the two panes side by
 * side in landscape or stacks them in portrait. showTool then copies the list and lets ListAdapter
 * label each slot. A tap on a slot or on the speech button reports its type code through
 * onCallback and hides the bar. Orientation changes re-lay the panes only while the bar is shown.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

import java.util.ArrayList;
import java.util.List;

public class ToolOrientationView extends ToolView
{
	/**
	 * Codes passed to onCallback; each close and open pair uses the same absolute value with
	 * opposite signs, -4 and 4, -6 and 6.
	 */
	public static final int TYPE_DRIVING_TOOL_ROAD_VOICE_CLOSE = -4;// 路况静音
	public static final int TYPE_DRIVING_TOOL_VOICE_CLOSE = -6;// 静音
	public static final int TYPE_DRIVING_TOOL_HUD = 1;// HUD
	public static final int TYPE_DRIVING_TOOL_NAVI = 2;// 导航
	public static final int TYPE_DRIVING_TOOL_OUT = 3;// 退出
	public static final int TYPE_DRIVING_TOOL_ROAD_VOICE_OPEN = 4;// 开启播报
	public static final int TYPE_DRIVING_TOOL_MORE = 5;// 更多数据
	public static final int TYPE_DRIVING_TOOL_VOICE_OPEN = 6;// 语音
	public static final int TYPE_DRIVING_TOOL_SPEECH = 7;// 语音指令

	private LinearLayout mOrientationView = null;

	private View mSpeechView = null;// 语音指令
	private View mTypeView = null;// 列表

	// 语音指令
	private TextView mBackTextView = null;
	private TextView mSpeechTextView = null;

	private ListAdapter mListAdapter = null;

	/**
	 * Shared by reference with ListAdapter, so showTool refills this list in place instead of
	 * replacing it.
	 */
	private List<Integer> mList;

	public ToolOrientationView(View section)
	{
		super(section);
		initView();
	}

	private void initView()
	{
		mOrientationView = (LinearLayout) findViewById(R.id.fragment_driving_main_tool_ll);
		mSpeechView = findViewById(R.id.fragment_driving_main_tool_speech_ll);
		mTypeView = findViewById(R.id.fragment_driving_main_tool_type_ll);

		mBackTextView = (TextView) findViewById(R.id.fragment_driving_main_tool_back_tv);
		mSpeechTextView = (TextView) findViewById(R.id.fragment_driving_main_tool_speech_tv);

		View.OnClickListener speechListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v == mBackTextView)
				{// 后退
					hideTool();
				}
				else if (v == mSpeechTextView)
				{// 说话
					// onCallback runs before hideTool because hideTool clears the intercept
					// listener; in the reverse order the tap would never be offered for
					// interception.
					onCallback(TYPE_DRIVING_TOOL_SPEECH);// 驾驶-工具条-语音指令
					hideTool();
				}
			}
		};
		mBackTextView.setOnClickListener(speechListener);
		mSpeechTextView.setOnClickListener(speechListener);

		mList = new ArrayList<>();
		mListAdapter = new ListAdapter(mList);
	}

	// 倒计时退出
	@Override
	protected void onTimeCount(int countDown)
	{
		// Receives 15 down to 0, one value a second, from ToolView's countdown.
		mBackTextView.setText(countDown + "秒后自动退出");
	}

	@Override
	public void showTool(List<Integer> toolList)
	{
		// If the bar is already visible, super.showTool returns false without restarting the
		// countdown or onShow, yet the slots are still refreshed from the new list. A null list
		// empties every slot.
		super.showTool();
		mList.clear();
		if (toolList != null)
			mList.addAll(toolList);
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onShow()
	{
        super.onShow();
        // Reads the current configuration because a change made while the bar was hidden was
        // ignored by onConfigurationChanged.
        setOrientation(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (isShow())
		{
			// Any other orientation value, such as undefined, leaves the layout unchanged.
			switch (newConfig.orientation)
			{
			case Configuration.ORIENTATION_LANDSCAPE:
				setOrientation(true);
                break;
			case Configuration.ORIENTATION_PORTRAIT:
                setOrientation(false);
                break;
            }
		}
	}

    private void setOrientation(boolean isLandscape) {
        android.widget.LinearLayout.LayoutParams layoutParams;
        if (isLandscape) {// 横屏
            mOrientationView.setOrientation(LinearLayout.HORIZONTAL);
            // Zero size on the main axis with weight 1 gives the speech and tool panes equal
            // halves of the bar; both panes share this one params object.
            layoutParams = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        } else {// 竖屏
            mOrientationView.setOrientation(LinearLayout.VERTICAL);
            layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
        }
        mSpeechView.setLayoutParams(layoutParams);
        mTypeView.setLayoutParams(layoutParams);
	}

	// -----------------------------------------------------------------------------------------
	private class ListAdapter implements View.OnClickListener
	{
		private List<Integer> mList;

		/**
		 * Four fixed slots; mList must hold at most four types, laid out one per slot in list
		 * order.
		 */
		private TextView[] mTypeTextViews = null;

		ListAdapter(List<Integer> list)
		{
			mList = list;
			initView();
		}

		private void initView()
		{
			int[] ids = { R.id.fragment_driving_main_tool_type1_tv, R.id.fragment_driving_main_tool_type2_tv, R.id.fragment_driving_main_tool_type3_tv, R.id.fragment_driving_main_tool_type4_tv };
			mTypeTextViews = new TextView[ids.length];
			for (int i = 0; i < mTypeTextViews.length; i++)
			{
				mTypeTextViews[i] = (TextView) findViewById(ids[i]);
				mTypeTextViews[i].setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v)
		{
			for (int i = 0; i < mTypeTextViews.length; i++)
			{
				if (v == mTypeTextViews[i])
				{
					// Slot i maps to mList.get(i), and only slots below the list size are visible,
					// so a tapped slot always has an entry.
					onCallback(mList.get(i));
					hideTool();
					break;
				}
			}
		}

		private int indexOf(int type)
		{
			return mList.indexOf(type);
		}

		public void notifyDataSetChanged()
		{
			int count = mList.size();
			for (int i = 0; i < mTypeTextViews.length; i++)
			{
				if (i < count)
				{
					mTypeTextViews[i].setVisibility(View.VISIBLE);
				}
				else
				{
					// INVISIBLE rather than GONE keeps empty slots taking up space, so the filled
					// ones stay in place.
					mTypeTextViews[i].setVisibility(View.INVISIBLE);
				}
			}
			for (Integer type : mList)
				setData(type);
		}

		private void setData(int type)
		{
			int resId;
			String name;
			// The slot index is the first position of this type in the list.
			int index = indexOf(type);
			switch (type)
			{
			case TYPE_DRIVING_TOOL_HUD:// HUD
				resId = R.drawable.driving_main_tool_hud2;
				name = "HUD";
				break;
			case TYPE_DRIVING_TOOL_NAVI:// 导航
				resId = R.drawable.driving_main_tool_navi2;
				name = "导航";
				break;
			case TYPE_DRIVING_TOOL_OUT:// 退出
				resId = R.drawable.driving_main_tool_out2;
				name = "退出";
				break;
			case TYPE_DRIVING_TOOL_ROAD_VOICE_CLOSE:// 路况静音
				resId = R.drawable.driving_main_tool_road_silent2;
				name = "路况静音";
				break;
			case TYPE_DRIVING_TOOL_ROAD_VOICE_OPEN:// 路况播报
				resId = R.drawable.driving_main_tool_road2;
				name = "路况播报";
				break;
			case TYPE_DRIVING_TOOL_VOICE_CLOSE:// 静音
				resId = R.drawable.driving_main_tool_voice_slient2;
				name = "已静音";
				break;
			case TYPE_DRIVING_TOOL_VOICE_OPEN:// 语音
				resId = R.drawable.driving_main_tool_voice2;
				name = "声音";
				break;
			case TYPE_DRIVING_TOOL_MORE:// 更多数据
				resId = R.drawable.driving_main_tool_more2;
				name = "车况数据";
				break;
			default:
				// Any code without a label here, TYPE_DRIVING_TOOL_SPEECH included, throws
				// RuntimeException.
				throw new RuntimeException();
			}

			mTypeTextViews[index].setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
			mTypeTextViews[index].setText(name);
		}
	}

    @Override
    public final boolean isMirror() {
        return false;
    }
}
