/*
 * Drives the mirror device's driving tool panel, which has three clickable rows: voice mute,
 * road-voice mute and exit. initView wires all three rows to one listener. On click, the listener
 * passes the row's tag as a state code to onCallback and then hides the panel. Only the exit row
 * gets a fixed tag in initView. The two voice rows get their tags, labels, colours and icons each
 * time showTool applies a list of state codes.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

import java.util.List;

/**
 * 镜子
 *
 */
public class ToolViewOfMirror extends ToolView {
    /**
     * The sign gives the state and the magnitude gives the row: negatives are closed and positives
     * open, 2 is the road-voice row and 3 the voice row. For example, -2 means road voice closed
     * and 3 means voice open; 1 is the exit row.
     */
    public static final int TYPE_DRIVING_TOOL_ROAD_VOICE_CLOSE = -2;
    public static final int TYPE_DRIVING_TOOL_VOICE_CLOSE = -3;
    public static final int TYPE_DRIVING_TOOL_ROAD_VOICE_OPEN = 2;
    public static final int TYPE_DRIVING_TOOL_VOICE_OPEN = 3;
    public static final int TYPE_DRIVING_TOOL_OUT = 1;

    public ToolViewOfMirror(View view) {
        super(view);
        initView();
    }

    /**
     * These are resolved once in initView. Each voice row has a container that takes clicks and
     * holds the tag, a label text view and a separate text view whose top compound drawable shows
     * the icon.
     */
    private View mSilenceView = null;
    private TextView mSilenceTextView = null;
    private TextView mSilenceIconTextView = null;
    private View mRoadSilenceView = null;
    private TextView mRoadSilenceTextView = null;
    private TextView mRoadSilenceIconTextView = null;

    private View mOutView = null;

    private void initView() {
        mSilenceView = findViewById(R.id.fragment_driving_tool_silence_ll);
        mSilenceTextView = (TextView) findViewById(R.id.fragment_driving_tool_silence_tv);
        mSilenceIconTextView = (TextView) findViewById(R.id.fragment_driving_tool_silence_icon_tv);
        mRoadSilenceView = findViewById(R.id.fragment_driving_tool_road_silence_ll);
        mRoadSilenceTextView = (TextView) findViewById(R.id.fragment_driving_tool_road_silence_tv);
        mRoadSilenceIconTextView = (TextView) findViewById(R.id.fragment_driving_tool_road_silence_icon_tv);

        mOutView = findViewById(R.id.fragment_driving_tool_out_ll);

        // One listener serves all three rows. The identity check makes any other view that reuses
        // it do nothing.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mSilenceView
                        || v == mRoadSilenceView
                        || v == mOutView) {
                    // For a voice row, the tag is the last code showTool set on it. For example,
                    // after showTool with [-3], tapping the mute row reports -3.
                    onCallback((Integer) v.getTag());
                    hideTool();
                }
            }
        };

        mSilenceView.setOnClickListener(mOnClickListener);
        mRoadSilenceView.setOnClickListener(mOnClickListener);

        mOutView.setOnClickListener(mOnClickListener);
        mOutView.setTag(TYPE_DRIVING_TOOL_OUT);
    }

    @Override
    public void showTool(List<Integer> showTypeList) {
        // The no-argument base showTool runs first, and then each row is restyled for the given
        // codes.
        super.showTool();
        // Codes outside the four voice cases are skipped, so passing 1 changes nothing. When two
        // codes target the same row, the later one wins: [3, -3] leaves the voice row showing
        // muted.
        for (Integer type : showTypeList) {
            switch (type) {
                // The colours are reversed between the two rows: voice closed is red and voice
                // open is grey, while road voice closed is grey and road voice open is red.
                case TYPE_DRIVING_TOOL_VOICE_CLOSE:
                    mSilenceTextView.setText("已静音");
                    mSilenceTextView.setTextColor(getContext().getResources().getColor(R.color.mirror_common_red));
                    mSilenceIconTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mirror_driving_tool_voice_off, 0, 0);
                    mSilenceView.setTag(type);
                    break;
                case TYPE_DRIVING_TOOL_ROAD_VOICE_CLOSE:
                    mRoadSilenceTextView.setText("已静音");
                    mRoadSilenceTextView.setTextColor(getContext().getResources().getColor(R.color.mirror_common_grey));
                    mRoadSilenceIconTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mirror_driving_tool_road_voice_off, 0, 0);
                    mRoadSilenceView.setTag(type);
                    break;
                case TYPE_DRIVING_TOOL_ROAD_VOICE_OPEN:
                    mRoadSilenceTextView.setText("已开启");
                    mRoadSilenceTextView.setTextColor(getContext().getResources().getColor(R.color.mirror_common_red));
                    mRoadSilenceIconTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mirror_driving_tool_road_voice_on, 0, 0);
                    mRoadSilenceView.setTag(type);
                    break;
                case TYPE_DRIVING_TOOL_VOICE_OPEN:
                    mSilenceTextView.setText("已开启");
                    mSilenceTextView.setTextColor(getContext().getResources().getColor(R.color.mirror_common_grey));
                    mSilenceIconTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mirror_driving_tool_voice_on, 0, 0);
                    mSilenceView.setTag(type);
                    break;
            }
        }
    }

    /**
     * Final, so subclasses always report this panel as the mirror variant.
     */
    @Override
    public final boolean isMirror() {
        return true;
    }
}
