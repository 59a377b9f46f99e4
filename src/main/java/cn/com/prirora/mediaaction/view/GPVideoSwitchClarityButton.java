/*
 * A clarity-switch button for the player. When the presenter reports parsed resolutions,
 * onResolutionParsed builds a tag-to-URL map and an ordered tag list, picks a default index, and
 * shows that tag as the button text. Clicking the button inflates a popup of item views positioned
 * above the button. Tapping an item moves mDefaultSelection, restyles the items, dismisses the
 * popup and hands the chosen tag and the map to the callback stored by onResolutionChanged.
 * presenter is assigned only in reset(), so onClick and onResolutionParsed depend on reset()
 * having run first.
 */
package cn.com.prirora.mediaaction.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.prirora.mediaaction.utils.SharedPreferencesUtil;
import cn.com.prirora.mediaaction.utils.Utils;
import cn.com.prirora.mediaservice.model.ResolutionData;
import cn.com.prirora.mediaservice.util.StringUtils;
import cn.com.prirora.player.R;
import cn.com.prirora.player.listener.PlayerListeners;
import cn.com.prirora.player.presenter.PriroraPlayerPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GPVideoSwitchClarityButton extends Button implements
		BaseWidget, View.OnClickListener,
		PlayerListeners.OnResolutionListener,
		PlayerListeners.OnFullScreenListener,
		PlayerListeners.OnDissmissPopuwindowListener {
	private PopupWindow mPopupWindow;
	private ResolutionData mList;
	/**
	 * Stored by onResolutionChanged and called only from the item click listener, so a selection
	 * made before any callback arrives changes only the button's own state.
	 */
	private EasySwitcherCallbackImpl mEasySwitcherCallback;
	/**
	 * Index into mClarityNames, not into the map; the button text, the item colours and the
	 * selected state all read it, so it must stay within the list bounds.
	 */
	private int mDefaultSelection;
	private LinearLayout mItemContainer;
	private Handler sHandler;
	private View mView;
	private PriroraPlayerPresenter presenter;
	private View mDecorView;
	/**
	 * Tag-to-URL map, null until the first onResolutionParsed. onClick shows nothing while it is
	 * null, and its size sets the popup height. A repeated tag keeps only the last URL here, while
	 * mClarityNames keeps every entry.
	 */
	private HashMap<String, String> mClarityLists;
	private ArrayList<String> mClarityNames;
	private Context mContext;
	private int selectPosition;

	public GPVideoSwitchClarityButton(Context context) {
		super(context);
		mContext = context;
		this.initView(context);
	}

	public GPVideoSwitchClarityButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.initView(context);
	}

	private void initView(Context context) {
		// The context must be an Activity or this cast throws; the decor view is kept for
		// mHideRunnable.
		mDecorView = ((Activity) mContext).getWindow().getDecorView();
		this.setOnClickListener(this);
	}

	@Override
	public void reset() {
		// Registers for resolution, full-screen and popup-dismiss events; the stored presenter is
		// also used later by onClick and onResolutionParsed.
		presenter = PriroraPlayerPresenter.getInstance(mContext);
		if (presenter != null) {
			presenter.addOnResolutionListener(this);
			presenter.addOnFullScreenListener(this);
			presenter.addOnDissmissPopuwindowListener(this);
		}
	}

	@Override
	public void hide() {
	}

	public void onClick(View view) {
		// A fresh layout and item list are built on every click, so mItemContainer always refers
		// to the container of the most recent popup.
		mView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.video_easy_switcher_layout, null);
		initBaseView(mView);
		showItemList();
		// These sizes match the 60x40 dp item views from getItemView, so the popup is one item
		// wide and exactly as tall as its items, e.g. three clarities give a 120 dp tall popup.
		int mwidthPx = Utils.dip2px(mContext, 60);
		int mheightPx = Utils.dip2px(mContext, 40);
		int popuwindwoPadding = Utils.dip2px(mContext, -3);

		// A second click while the popup is open closes it instead of opening another.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			Log.d("mPopupWindow", "onClick");
		} else {
			if (mClarityLists == null) {
				return;
			}
			presenter
					.notifyHideControllerBar(PriroraPlayerPresenter.DEFAULT_DELAY);
			mPopupWindow = new PopupWindow(mView, mwidthPx, mClarityLists
					.size() * mheightPx);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setTouchable(true);
			// The getDrawable overload that takes a Theme exists only from API 21; older devices
			// use the one-argument form.
			if (Build.VERSION.SDK_INT >= 21) {
				mPopupWindow
						.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.clarity_background,
										null));
			} else {
				mPopupWindow.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.clarity_background));
			}
			mPopupWindow.update();
			int[] p = new int[2];
			this.getLocationOnScreen(p);

			// Gravity 0 makes x and y absolute screen coordinates. The popup's left edge is 10 dp
			// left of the button, and its bottom sits on the button's top edge, raised 3 dp more
			// by the negative padding. For example, a button top at 900 px and a 240 px popup with
			// a 6 px padding give y = 654.
			mPopupWindow.showAtLocation(this, 0,
					p[0] - Utils.dip2px(mContext, 10), p[1]
							- (mPopupWindow.getHeight())
							+ popuwindwoPadding);
		}
	}

	private void quitShowNavigationbar() {
		sHandler = new Handler();
		sHandler.post(mHideRunnable);
		mDecorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						sHandler.post(mHideRunnable);
					}
				});
	}

	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			int flags;
			// SYSTEM_UI_FLAG_IMMERSIVE exists only from API 19; older versions only hide the
			// navigation bar.
			if (Build.VERSION.SDK_INT >= 19) {
				flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE;
			} else {
				flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			mDecorView.setSystemUiVisibility(flags);
		}
	};

	private void showItemList() {
		// Items are added in mClarityNames order, so each item's position tag is also its index in
		// that list.
		mItemContainer.removeAllViews();
		if (mClarityNames == null) {
			return;
		}
		// 展示清晰度列表
		for (int i = 0; i < mClarityNames.size(); i++) {
			String _currentClarity = mClarityNames.get(i);
			mItemContainer.addView(getItemView(i, _currentClarity));
		}
		mItemContainer.setGravity(Gravity.CENTER);
	}

	private View getItemView(int position, String key) {
		TextView item = new TextView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Utils.dip2px(mContext, 60), Utils.dip2px(mContext, 40));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		item.setLayoutParams(lp);
		item.setTextColor(getResources().getColor(
				(position == mDefaultSelection ? R.color.select_color
						: R.color.normal_color)));
		item.setSelected(position == mDefaultSelection);
		item.setGravity(Gravity.CENTER);
		item.setText(getBandWidth(key));
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		item.setOnClickListener(mItemOnClickListener);
		// The tag is read back as an Integer by mItemOnClickListener and updateSelectItem(), so it
		// must remain the list position.
		item.setTag(position);
		return item;
	}

	/**
	 * 设置被选中的清晰度的item项和文本显示
	 */
	private void updateSelectItem() {
		// 设置被选中的清晰度ITEM样式
		if (mItemContainer.getChildCount() > 0) {
			for (int i = 0; i < mItemContainer.getChildCount(); i++) {
				View view = mItemContainer.getChildAt(i);
				if (view instanceof TextView) {
					int tag = (Integer) view.getTag();
					view.setSelected(tag == mDefaultSelection);
					int cor = getResources().getColor(
							(tag == mDefaultSelection ? R.color.select_color
									: R.color.normal_color));
					((TextView) view).setTextColor(cor);
				}
			}
		}
		// Closes the popup once a new clarity has been picked, after the item colours are updated.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		// mDefaultSelection must already be a valid index into mClarityNames here.
		setText(StringUtils.formatVideoName(mClarityNames.get(mDefaultSelection)));
	}

	/**
	 * 格式化清晰度名称用于显示
	 */
	private String getBandWidth(String key) {

		return StringUtils.formatVideoName(key);
	}

	public interface EasySwitcherCallbackImpl {
		void onSelectItem(String url, Map<String, String> data,
				boolean isCallMethod);
	}

	private void initBaseView(View view) {
		mItemContainer = (LinearLayout) view
				.findViewById(R.id.switcher_item_container);
		mItemContainer.setVisibility(View.VISIBLE);
	}

	private OnClickListener mItemOnClickListener = new OnClickListener() {
		public void onClick(final View v) {
			if (v == null || !(v instanceof TextView)) {
				return;
			}
			int position = (Integer) v.getTag();
			// Tapping the clarity that is already selected only closes the popup and does not
			// notify the callback.
			if (mDefaultSelection == position) {// 点击的清晰度是已经选中的
				mPopupWindow.dismiss();
				return;
			} else {
				mDefaultSelection = position;
				updateSelectItem();
				if (mEasySwitcherCallback != null) {
					// The callback receives the selected tag rather than a URL, together with the
					// full tag-to-URL map, and true for isCallMethod.
					mEasySwitcherCallback.onSelectItem(
							mClarityNames.get(mDefaultSelection),
							mClarityLists, true);
				}
			}
		}
	};

	/**
	 * Invalid indexes and a null list are ignored, which keeps the size-based defaults below safe.
	 * This overload changes only the index and the button text, not the popup items.
	 */
	private void updateSelectItem(int selectPosition) {
		if (mClarityNames == null) {
			return;
		}
		if (selectPosition < 0 || selectPosition >= mClarityNames.size()) {
			return;
		}
		mDefaultSelection = selectPosition;
		setText(getBandWidth(mClarityNames.get(selectPosition)));
		if (mEasySwitcherCallback != null) {
		}
	}

	@Override
	public void onResolutionChanged(String url, EasySwitcherCallbackImpl callback) {
		// Only the callback is kept; the url argument is not used.
		mEasySwitcherCallback = callback;
	}

	@Override
	public void onResolutionParsed(ResolutionData list,
			boolean mRememberClarity) {
		mList = list;
		List<ResolutionData.Resolution> mDatasList = list.getResolutionList();
		// Each parse replaces both collections, so earlier resolutions are forgotten.
		mClarityLists = new HashMap<String, String>();
		mClarityNames = new ArrayList<String>();

		for (ResolutionData.Resolution resolution : mDatasList) {
			resolution.getBandWidth();
			String name = resolution.getTag();
			String url = resolution.getUrl();
			mClarityLists.put(name, url);
			mClarityNames.add(name);
		}

		boolean mIsLive = presenter.getCurrentVideo().mIsLive;
		if (!mIsLive) {
			// Non-live videos use the reversed order, e.g. tags [a, b, c] are listed as [c, b, a].
			Collections.reverse(mClarityNames);
		}

		// Default pick by count: 1 or 2 entries select index 0, and 3 to 5 entries select size -
		// 2. An empty list, or six or more entries, leaves mDefaultSelection at its previous
		// value.
		if (mClarityNames.size() == 1) {
			updateSelectItem(0);
		} else if (mClarityNames.size() == 2) {
			updateSelectItem(0);
		} else if (mClarityNames.size() == 3) {
			updateSelectItem(1);
		} else if (mClarityNames.size() == 4) {
			updateSelectItem(2);
		} else if (mClarityNames.size() == 5) {
			updateSelectItem(3);
		}
		// "clarity" is the default returned when no preference is stored and means there is
		// nothing to restore. A stored tag missing from the list selects index 0. Known tags map
		// to fixed offsets from the end: cif to size-1, sd to size-2, hd to size-3, fd to size-4
		// and fhd to size-5. For example, "hd" with five entries selects index 2. Other stored
		// tags that are present leave the earlier choice.
		if (mRememberClarity) {
			String preClarity = (String) SharedPreferencesUtil.getData(mContext, "preClarity",
					"clarity");
			if (!preClarity.equals("clarity")) {
				if (mClarityNames.contains(preClarity)) {
					if (preClarity.equals("cif")) {
						updateSelectItem(mClarityNames.size() - 1);
					} else if (preClarity.equals("sd")) {
						if (mClarityLists.size() == 2) {
							updateSelectItem(0);
						} else if (mClarityLists.size() == 3) {
							updateSelectItem(1);
						} else if (mClarityLists.size() == 4) {
							updateSelectItem(2);
						} else if (mClarityLists.size() == 5) {
							updateSelectItem(3);
						}
					} else if (preClarity.equals("hd")) {
						if (mClarityLists.size() == 3) {
							updateSelectItem(0);
						} else if (mClarityLists.size() == 4) {
							updateSelectItem(1);
						} else if (mClarityLists.size() == 5) {
							updateSelectItem(2);
						}
					} else if (preClarity.equals("fd")) {
						if (mClarityLists.size() == 4) {
							updateSelectItem(0);
						} else if (mClarityLists.size() == 5) {
							updateSelectItem(1);
						}
					} else if (preClarity.equals("fhd")) {
						if (mClarityLists.size() == 5) {
							updateSelectItem(0);
						}
					}
				} else {
					updateSelectItem(0);
				}
			}
		}
		// Once a stream is chosen, the clarity it belongs to is the one selected.
		int playing = mClarityNames.indexOf(presenter.getCurrentVideo().getResolution());
		// indexOf gives -1 when the playing resolution is not one of the tags, so the size- or
		// preference-based choice stands.
		if (playing >= 0) {
			updateSelectItem(playing);
		}
	}

	@Override
	public void onFullScreen(boolean isFullScreen, boolean isShow) {
		// The button is shown only in full screen; the isShow flag is not consulted.
		if (isFullScreen) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}

	public View getDividerView() {
		View divider = new View(mContext);
		divider.setBackgroundColor(mContext.getResources().getColor(
				R.color.divider_color));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 3);
		divider.setLayoutParams(lp);
		return divider;
	}

	@Override
	public void onDissmissPopuwindow(boolean isDismiss) {
		// Closes the popup whenever the presenter broadcasts this event, whatever isDismiss says.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
