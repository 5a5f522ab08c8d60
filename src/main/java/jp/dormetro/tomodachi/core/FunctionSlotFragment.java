/*
 * Builds and drives a horizontal strip of function buttons that fades in and out over a trigger
 * button. refreshSlots rebuilds the strip from FunctionSlotSettingCommon.getFunctionSetting(),
 * giving each active setting an inflated item whose ImageButton gets a state-list icon, its
 * setting as tag and a click handler; onResume calls it, and so do EmptyHolder events on the bus.
 * A click either starts an activity through the host FunctionActivity or posts an event on
 * Buses.Holder.bus, and the fragment itself listens on that bus between onResume and onPause.
 * Icons are held in a static drawable cache keyed by file path or resource id string, and the
 * static scrollX carries the strip's scroll position across pauses and recreation.
 */
package jp.dormetro.tomodachi.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.go.japan.japanapp.R;
import jp.dormetro.common.android.view.ObservableHorizontalScrollView;
import jp.dormetro.tomodachi.bookmark.BookmarksActivity;
import jp.dormetro.tomodachi.core.intent.IntentFactory;
import jp.dormetro.tomodachi.core.misc.EmptyHolder;
import jp.dormetro.tomodachi.helpers.BitmapOptions;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.models.entity.ReadedTopicId;
import jp.dormetro.tomodachi.models.entity.Topic;
import jp.dormetro.tomodachi.settings.SettingFunctionSlotFragment;

/**
 * The host activity must be a FunctionActivity and a BaseFunctionSlotActivity, and must implement
 * SlotButtonBinder if any common or html slot exists, because refreshSlots and the click handler
 * cast getActivity() to each of these.
 */
public class FunctionSlotFragment extends TimedFragment {

    /**
     * Only "common" and "html" slots are passed to bindButton. For them, refreshSlots casts getActivity() to
     * this interface, so a host that does not implement it throws ClassCastException.
     */
    public interface SlotButtonBinder {
        /**
         * Called after the icon, selection and enabled state are set but before setTag and
         * setOnClickListener, so the button's tag is not yet set here, and any click listener set
         * here is replaced by the fragment's own.
         */
        public void bindButton(FunctionSlotSettingCommon setting, ImageButton button);
    }

    private static final String TAG = FunctionSlotFragment.class.getSimpleName();

    /**
     * Static, so the scroll position outlives this fragment instance. It is written in onPause(),
     * reapplied after the rebuild in onResume() and reset to 0 in onDestroy().
     */
    private static int scrollX = 0;
    /**
     * Shared by all instances and not cleared anywhere in this class, so each distinct path or
     * resource id is decoded once per process; an icon file rewritten under the same path keeps
     * showing the cached image.
     */
    private static Map<String, Drawable> drawableCache = new HashMap<>();

    public static FunctionSlotFragment newInstance() {
        return new FunctionSlotFragment();
    }

    @Bind(R.id.slot_container)
    View slotContainer;

    @Bind(R.id.slot_item_scroll)
    ObservableHorizontalScrollView slotItemScroll;

    @Bind(R.id.slot_item_container)
    LinearLayout slotItemContainer;

    @Bind(R.id.slot_trigger)
    ImageButton slotTrigger;

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_function_slot, container, false);
        // Binding must come before the touch listener below, because slotItemScroll is null until
        // ButterKnife fills the fields.
        ButterKnife.bind(this, view);

        // Any touch on the strip restarts the hide timer, and returning false leaves the event to
        // the scroll view so scrolling still works.
        slotItemScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                scheduleHide();
                return false;
            }
        });


        // A saved value overrides the static scrollX, which onDestroy may already have reset to 0.
        if (savedInstanceState != null) {
            scrollX = savedInstanceState.getInt("scrollX");
        }
        // A fresh fragment starts shown; a recreated one restores the showing flag, and
        // Bundle.getBoolean yields false if the key is absent.
        if (savedInstanceState != null) {
            initShowing(savedInstanceState.getBoolean("showing"));
        } else {
            initShowing(true);
        }

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final long computeDelay() {
        return Prefs.getSlotDurationToHide(getActivity());
    }

    /**
     * Returns the cached drawable for cacheKey or builds and caches one. With isResId the key is
     * an int resource id turned into text by String.valueOf and parsed back here; otherwise it is
     * a file path decoded with BitmapOptions. A null key or an undecodable file returns null and
     * caches nothing, so that file is tried again on the next refresh.
     */
    private static Drawable loadDrawable(String cacheKey, Resources res, boolean isResId,
            Context mContext) {
        if (cacheKey == null) {
            return null;
        }
        Drawable d = drawableCache.get(cacheKey);
        if (d == null) {
            if (isResId) {
                d = res.getDrawable(Integer.parseInt(cacheKey));
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(cacheKey, BitmapOptions.createDecodeOptions());
                if (bitmap == null) {
                    return null;
                }
                // Width and height both take function_slot_button_h, so a non-square image is
                // stretched to a square.
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        mContext.getResources().getDimensionPixelSize(R.dimen.function_slot_button_h),
                        mContext.getResources().getDimensionPixelSize(R.dimen.function_slot_button_h),
                        true);
                d = new BitmapDrawable(res, bitmap);
            }

            drawableCache.put(cacheKey, d);
        }
        return d;
    }

    /**
     * Enables or disables each button whose tagged setting has this name. It depends on
     * refreshSlots having set every button's tag, and a null itemName throws.
     */
    private void setItemEnabled(String itemName, boolean enabled) {
        for (int i = 0, j = slotItemContainer.getChildCount(); i < j; i++) {
            ImageButton b = (ImageButton) slotItemContainer.getChildAt(i).findViewById(R.id.image);
            if (itemName.equals(((FunctionSlotSettingCommon) b.getTag()).getName())) {
                b.setEnabled(enabled);
            }
        }
    }

    /**
     * Rebuilds every slot button from scratch and needs the views bound, since it reads
     * slotItemScroll and slotItemContainer. Inactive settings are skipped, so the children follow
     * the settings order with no gaps.
     */
    public final void refreshSlots() {
        int slotMargin = getResources().getDimensionPixelSize(R.dimen.function_slot_height);

        // Left and right padding both take the function_slot_height dimension; top and bottom keep
        // their current values.
        slotItemScroll.setPadding(slotMargin, slotItemScroll.getPaddingTop(), slotMargin, slotItemScroll.getPaddingBottom());

        List<FunctionSlotSettingCommon> settings = FunctionSlotSettingCommon.getFunctionSetting();

        for (int i = 0, j = slotItemContainer.getChildCount(); i < j; i++) {
            ImageButton button = (ImageButton) (slotItemContainer.getChildAt(i).findViewById(R.id.image));
            // Release the old button images before the views are removed.
            button.setImageDrawable(null);
        }
        slotItemContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0, l = settings.size(); i < l; i++) {
            FunctionSlotSettingCommon s = settings.get(i);
            if (!s.isActive()) {
                continue;
            }
            // Inflating with a root attaches the item to the container, so the new item is fetched
            // below as the last child.
            inflater.inflate(R.layout.function_slot_item, slotItemContainer);

            ImageButton button = (ImageButton) (slotItemContainer.getChildAt(slotItemContainer.getChildCount() - 1).findViewById(R.id.image));

            Resources res = getResources();
            StateListDrawable sd = new StateListDrawable();
            Drawable dOn = null, dOff = null, dDisable = null, dClick = null;
            MainMenuItem menuItem = s.getMenuItem();
            // Items with an image use three files by absolute path: off, active, and the plain
            // icon as the disabled image. Items without one look up bundled drawables by name.
            if (TextUtils.isEmpty(menuItem.getImage()) == false) {
                Context context = getActivity().getApplicationContext();
                dOff = loadDrawable(menuItem.getIconOffFileAbsolutePath(context), getResources(), false, getActivity());
                dOn = loadDrawable(menuItem.getIconActiveFileAbsolutePath(context), getResources(), false, getActivity());
                dDisable = loadDrawable(menuItem.getIconFileAbsolutePath(context), getResources(), false, getActivity());
            } else {
                // With nameForId "abc" the key is function_slot_abc, and its variants are
                // function_slot_abc_on, _active and _disable. If the base drawable is missing, no
                // variant is tried and all four images stay null.
                String iconImageKey = String.format("function_slot_%s", menuItem.getNameForId());
                String packageName = getActivity().getApplicationInfo().packageName;
                int idOff = res.getIdentifier(iconImageKey, "drawable", packageName);
                if (idOff != 0) {
                    dOff = loadDrawable(String.valueOf(idOff), getResources(), true, getActivity());
                    int idOn = res.getIdentifier(iconImageKey + "_on", "drawable", packageName);
                    if (idOn != 0) {
                        dOn = loadDrawable(String.valueOf(idOn), getResources(), true, getActivity());
                    }
                    int idClick = res.getIdentifier(iconImageKey + "_active", "drawable", packageName);
                    if (idClick != 0) {
                        dClick = loadDrawable(String.valueOf(idClick), getResources(), true, getActivity());
                    }

                    // The _disable variant is looked up only for common and html settings.
                    if (s.getType().equals("common")
                            || s.getType().equals("html")) {
                        int idDisable = res.getIdentifier(iconImageKey + "_disable", "drawable", packageName);
                        if (idDisable != 0) {
                            dDisable = loadDrawable(String.valueOf(idDisable), getResources(), true, getActivity());
                        }
                    }
                }
            }
            // Missing disabled and pressed images fall back to the on image, which may itself be
            // null.
            if (dDisable == null) {
                dDisable = dOn;
            }
            if (dClick == null) {
                dClick = dOn;
            }
            // Normal, pressed, selected and disabled images of the slot button.
            sd.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected, android.R.attr.state_enabled}, dOff);
            // StateListDrawable uses the first state set that matches, so pressed wins over
            // selected: a selected button shows dDisable, then dClick while it is held.
            sd.addState(new int[]{android.R.attr.state_pressed}, dClick);
            sd.addState(new int[]{android.R.attr.state_selected}, dDisable);
            sd.addState(new int[]{-android.R.attr.state_enabled}, dDisable);

            button.setImageDrawable(sd);


            TextView tv = (TextView) slotItemContainer.getChildAt(slotItemContainer.getChildCount() - 1).findViewById(R.id.topicsNum);
            // getActivity() must be a BaseFunctionSlotActivity here, or the cast throws.
            String activeName = ((BaseFunctionSlotActivity) getActivity()).getFunctionName();
            // The slot for the running function is marked selected. For Menu, Topics and Setup it
            // is also disabled, so tapping the current screen's own slot fires no click.
            if (activeName != null && activeName.equals(s.getMenuItem().getName())) {
                button.setSelected(true);
                if (activeName.equals(getString(R.string.function_slot_Menu))) {
                    button.setEnabled(false);
                } else if (activeName.equals(getString(R.string.function_slot_Topics))) {
                    button.setEnabled(false);
                } else if (activeName.equals(getString(R.string.function_slot_Setup))) {
                    button.setEnabled(false);
                }
            }
            // Only the Topics slot uses the count badge, and the unread count is recomputed over
            // all topics on every refresh.
            if (getString(R.string.function_slot_Topics).equals(s.getMenuItem().getName())) {
                int unreadCount = ReadedTopicId.getUnReadCount(Topic.all());
                if (unreadCount > 0) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(String.valueOf(unreadCount));
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
            if (s.getType().equals("common")
                    || s.getType().equals("html")) {
                ((SlotButtonBinder) getActivity()).bindButton(s, button);
            }
            // The click handler and setItemEnabled both read this tag back, so every button gets
            // one.
            button.setTag(s);
            // Unselected buttons dispatch by name. Menu and Topics build intents. Setup, Bookmarks
            // and Screensaver post CommonButtonEvent 6, 4 and 5. Bookmark posts BookmarkEvent.
            // Reload, Back and Forward post NavigationEvent 0, 1 and 2. Any other name gets a
            // menu-item intent from IntentFactory.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FunctionSlotSettingCommon setting = (FunctionSlotSettingCommon) view.getTag();
                    Intent intent = null;
                    // For the selected slot, a non-null menu-item intent is posted as a
                    // LaunchIntentEvent. If it is null, Setup, Bookmarks and Screensaver still
                    // post one carrying that null intent, and other names post nothing.
                    if (view.isSelected()) {
                        MainMenuItem item = setting.getMenuItem();
                        intent = IntentFactory.createMenuItemIntent(getActivity().getApplicationContext(), item, false);
                        if (intent != null) {
                            Buses.Holder.bus.post(new LaunchIntentEvent(intent));
                        } else if (getString(R.string.function_slot_Setup).equals(setting.getName())) {
                            Buses.Holder.bus.post(new LaunchIntentEvent(intent));
                        } else if (getString(R.string.function_slot_Bookmarks).equals(setting.getName())) {
                            Buses.Holder.bus.post(new LaunchIntentEvent(intent));
                        } else if (getString(R.string.function_slot_Screensaver).equals(setting.getName())) {
                            Buses.Holder.bus.post(new LaunchIntentEvent(intent));
                        }
                    } else {
                        MainMenuItem item = setting.getMenuItem();

                        String name = item.getName();
                        // An empty item name skips all dispatch, but scheduleHide below still
                        // runs.
                        if (!TextUtils.isEmpty(name)) {
                            if (name.equals(getString(R.string.function_slot_Menu))) {
                                intent = IntentFactory.createMainIntent(getActivity());
                            } else if (name.equals(getString(R.string.function_slot_Topics))) {
                                intent = IntentFactory.createTopicsIntent(getActivity());
                            } else if (name.equals(getString(R.string.function_slot_Setup))) {
                                Buses.Holder.bus.post(new CommonButtonEvent(6));
                                intent = null;
                            } else if (name.equals(getString(R.string.function_slot_Bookmark))) {
                                Buses.Holder.bus.post(new BookmarkEvent());
                                intent = null;
                            } else if (name.equals(getString(R.string.function_slot_Bookmarks))) {
                                Buses.Holder.bus.post(new CommonButtonEvent(4));
                                intent = null;
                            } else if (name.equals(getString(R.string.function_slot_Screensaver))) {
                                Buses.Holder.bus.post(new CommonButtonEvent(5));
                                intent = null;
                            } else if (name.equals(getString(R.string.function_slot_Reload))) {
                                // Reload disables its own button; it stays disabled until
                                // setItemEnabled enables it again or refreshSlots rebuilds the
                                // strip.
                                setItemEnabled(name, false);
                                Buses.Holder.bus.post(new NavigationEvent(0));
                                intent = null;
                            } else if (name.equals(getString(R.string.function_slot_Back))) {
                                Buses.Holder.bus.post(new NavigationEvent(1));
                                intent = null;
                            } else if (name.equals(getString(R.string.function_slot_Forward))) {
                                Buses.Holder.bus.post(new NavigationEvent(2));
                                intent = null;
                            } else {
                                intent = IntentFactory.createMenuItemIntent(
                                        getActivity().getApplicationContext(),
                                        item, false);
                            }
                            // startWithFunctionName stores name under extra_key_function_name. getActivity()
                            // must be a FunctionActivity.
                            if (intent != null) {
                                ((FunctionActivity) getActivity()).startWithFunctionName(intent, name);
                            }
                        }
                    }
                    // Every click restarts the hide timer, including one that has just started an
                    // activity.
                    scheduleHide();
                }
            });
        }
    }

    @Override
    protected final void onShow(boolean animated) {
        int duration = animated ? 500 : 0;
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(
                ObjectAnimator.ofFloat(slotContainer, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(slotTrigger, "alpha", 1.0f, 0.0f)
        );
        animSet.setDuration(duration);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                slotItemContainer.setVisibility(View.VISIBLE);
                Buses.Holder.bus.post(new SlotVisibilityEvent(true));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation can end after onDestroyView has unbound the views, which leaves
                // this field null.
                if (slotTrigger != null) {
                    //disable trigger
                    slotTrigger.setClickable(false);
                    slotTrigger.setFocusable(false);
                    slotTrigger.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    @Override
    protected final void onHide(boolean animated) {
        int duration = animated ? 500 : 0;
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(
                ObjectAnimator.ofFloat(slotContainer, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(slotTrigger, "alpha", 0.0f, 1.0f)
        );
        animSet.setDuration(duration);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Buses.Holder.bus.post(new SlotVisibilityEvent(false));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (slotItemContainer != null) {
                    slotItemContainer.setVisibility(View.GONE);
                }
                if (slotTrigger != null) {
                    //enable trigger
                    slotTrigger.setClickable(true);
                    slotTrigger.setFocusable(true);
                    slotTrigger.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        for (int i = 0; i < slotItemContainer.getChildCount(); i++) {
            ImageButton button = (ImageButton) (slotItemContainer.getChildAt(i).findViewById(R.id.image));
            // Replace the button images with a transparent drawable before the views are removed.
            button.setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        slotItemContainer.removeAllViews();
        ButterKnife.unbind(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("scrollX", scrollX);
        super.onSaveInstanceState(bundle);
    }

    @OnClick(R.id.slot_trigger)
    public void onClickTrigger() {
        show(true);
    }

    /**
     * Codes 4, 5 and 6 are posted by the slot buttons; onCommonButtonClick acts on 4 and 6.
     */
    public static final class CommonButtonEvent {
        int code;

        public CommonButtonEvent(int code) {
            this.code = code;
        }
    }

    /**
     * Holds 0, 1 or 2 as posted by the Reload, Back and Forward slots; this class posts it but
     * does not subscribe to it.
     */
    public static final class NavigationEvent {
        public int action;

        public NavigationEvent(int action) {
            this.action = action;
        }
    }

    public static final class BookmarkEvent {
        /**
         * Nothing in this class assigns index, so each instance posted here carries 3.
         */
        public int index = 3;
    }

    /**
     * intent can be null when it is posted from the selected-button branch.
     */
    public final class LaunchIntentEvent {
        public Intent intent;

        public LaunchIntentEvent(Intent intent) {
            this.intent = intent;
        }
    }

    /**
     * Posted with true as the show animation starts and with false as the hide animation starts.
     */
    public final class SlotVisibilityEvent {
        boolean visible;

        public SlotVisibilityEvent(boolean visible) {
            this.visible = visible;
        }
    }

    @Subscribe
    public void onCommonButtonClick(CommonButtonEvent event) {
        Context applicationContext;
        Intent intent = null;
        switch (event.code) {
            case 4:
                // Bookmarks
                applicationContext = getActivity().getApplicationContext();
                intent = new Intent(applicationContext, BookmarksActivity.class);
                intent.putExtra(applicationContext.getString(R.string.extra_key_function_name),
                        applicationContext.getString(R.string.function_slot_Bookmarks));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case 6:
                // Settings
                intent = IntentFactory.createSettingIntent(getActivity().getApplicationContext());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onFunctionSlotItemChanged(final PairCollector e) {
        for (Pair p : e.pairs) {
            setItemEnabled((String) p.first, ((Boolean) p.second).booleanValue());
        }
    }

    @Subscribe
    public void onRefreshFunctionSlot(EmptyHolder event) {
        refreshSlots();
    }

    @Subscribe
    public void onDurationSettingChanged(final SettingFunctionSlotFragment.DurationOption option) {
        // The new duration takes effect at once, without waiting for preferences to be reread in
        // onResume().
        delayMillis = option.duration;
        show(false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        refreshSlots();

        // Reloading from preferences replaces any delay set earlier by a DurationOption event.
        delayMillis = Prefs.getSlotDurationToHide(getActivity());
        show(false);

        slotItemScroll.post(new Runnable() {
            @Override
            public void run() {
                if (slotItemScroll != null) {
                    slotItemScroll.scrollTo(scrollX, 0);
                }
            }
        });

        Buses.Holder.bus.register(this);
    }

    @Override
    public final void onPause() {
        // Captured before the super call so the position can be reapplied in onResume().
        scrollX = slotItemScroll.getScrollX();
        // This undoes the bus registration made at the end of onResume, before the superclass
        // pauses.
        Buses.Holder.bus.unregister(this);

        super.onPause();
    }

    @Override
    public final void onDestroy() {
        scrollX = 0;
        super.onDestroy();
    }


}
