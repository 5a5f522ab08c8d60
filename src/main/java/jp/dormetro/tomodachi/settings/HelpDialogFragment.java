/*
 * Shows a cancelable, title-less dialog whose pager holds one page per HelpItem. newInstance
 * stores the item list in the arguments. When the pager asks for its adapter, createPagerAdapter
 * reads that list back and wraps each item in a HelpItemFragment, which receives its own item
 * through its arguments. Each page fills its views from the item, then sizes its text to the width
 * of its drawn image.
 */
package jp.dormetro.tomodachi.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.adapter.FragmentListPagerAdapter;
import jp.dormetro.tomodachi.core.dialog.ViewPagerDialogFragment;

public class HelpDialogFragment extends ViewPagerDialogFragment {

    private static final String ARG_HELP_ITEMS = com.a.naming.ClassNames.qualifiedNameOf(HelpDialogFragment.class, "help_items");

    /**
     * Takes an ArrayList rather than a List because Bundle.putSerializable needs a Serializable
     * value. HelpItem is Serializable so that the list's contents can be stored too.
     */
    public static HelpDialogFragment newInstance(ArrayList<HelpItem> helpItems) {
        HelpDialogFragment fragment = new HelpDialogFragment();
        // Theme 0 keeps the default dialog theme and only drops the title area.
        fragment.setStyle(STYLE_NO_TITLE, 0);

        Bundle args = new Bundle();
        args.putSerializable(ARG_HELP_ITEMS, helpItems);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final FragmentPagerAdapter createPagerAdapter() {
        List<Fragment> helpItemFragments = Lists.newArrayList();
        // The arguments must come from newInstance; otherwise this cast or the loop below fails.
        ArrayList<HelpItem> helpItems = (ArrayList<HelpItem>) getArguments().getSerializable(ARG_HELP_ITEMS);
        // Pages follow list order, so item i becomes page i.
        for (HelpItem helpItem : helpItems) {
            helpItemFragments.add(HelpItemFragment.newInstance(helpItem));
        }
        // Uses the child fragment manager because the pages live inside this dialog fragment, not
        // inside the activity.
        return new FragmentListPagerAdapter(getChildFragmentManager(), helpItemFragments);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        // Asks for no title a second time, at the window level, on the dialog that the base class
        // has just created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Holds one page's content. The fields are package-private so that HelpItemFragment can read
     * them directly. showPrev and showNext only control whether the arrow images are visible.
     */
    public static final class HelpItem implements Serializable {
        int imageRes;
        String name;
        String title;
        String text;
        boolean showPrev;
        boolean showNext;

        public HelpItem(int imageRes, String name, String title, String text, boolean showPrev, boolean showNext) {
            this.imageRes = imageRes;
            this.name = name;
            this.title = title;
            this.text = text;
            this.showPrev = showPrev;
            this.showNext = showNext;
        }
    }

    /**
     * One pager page. Its only input is the HelpItem stored under ARG_ITEM by newInstance.
     */
    public static class HelpItemFragment extends Fragment {

        private static final String ARG_ITEM = com.a.naming.ClassNames.qualifiedNameOf(HelpItemFragment.class, "item");

        public static Fragment newInstance(HelpItem helpItem) {
            Fragment fragment = new HelpItemFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_ITEM, helpItem);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            final HelpItem item = (HelpItem) getArguments().getSerializable(ARG_ITEM);
            final View view;
            // An item whose image is the blank help image gets a different layout. Both layouts
            // must contain every id looked up below.
            if(item.imageRes == R.drawable.blank_help_image){
                view = inflater.inflate(R.layout.fragment_tutorial_viewpager_item2, container, false);
            }else{
                view = inflater.inflate(R.layout.fragment_tutorial_viewpager_item, container, false);
            }

            final ImageView image = ButterKnife.findById(view, R.id.helpImage);
            TextView nameText = ButterKnife.findById(view, R.id.helpName);
            TextView titleText = ButterKnife.findById(view, R.id.helpTitle);
            final TextView helpText = ButterKnife.findById(view, R.id.helpText);
            ImageView prevImage = ButterKnife.findById(view, R.id.prevImage);
            ImageView nextImage = ButterKnife.findById(view, R.id.nextImage);
            // Lets helpText scroll on its own inside its bounds.
            helpText.setMovementMethod(new ScrollingMovementMethod());

            image.setImageResource(item.imageRes);

            nameText.setText(item.name);
            titleText.setText(item.title);
            helpText.setText(item.text);
            // Hidden arrows stay INVISIBLE rather than GONE, so they still take up layout space.
            if (item.showPrev) {
                prevImage.setVisibility(View.VISIBLE);
            } else {
                prevImage.setVisibility(View.INVISIBLE);
            }

            if (item.showNext) {
                nextImage.setVisibility(View.VISIBLE);
            } else {
                nextImage.setVisibility(View.INVISIBLE);
            }
            // Measured sizes are known only after layout, so the text width is set in the first
            // pre-draw callback.
            image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so that this runs once, not before every later frame.
                    image.getViewTreeObserver().removeOnPreDrawListener(this);
                    // width of the image scaled to the measured height, capped at the measured width
                    int imageWidth = image.getMeasuredHeight() * image.getDrawable().getIntrinsicWidth()
                            / image.getDrawable().getIntrinsicHeight();
                    // Example: measured height 600 with a 400×800 drawable gives 600*400/800 =
                    // 300. With a measured width of 500, 300 is kept. Multiplying before dividing
                    // keeps precision; 400/800 alone would be 0.
                    int measuredWidth = image.getMeasuredWidth();
                    imageWidth = imageWidth <= measuredWidth ? imageWidth : measuredWidth;
                    // A zero width, such as a view not yet measured, leaves the text layout as it
                    // is.
                    if(imageWidth>0){
                        helpText.getLayoutParams().width = imageWidth;
                        helpText.requestLayout();
                    }
                    // Returning true lets the current frame draw.
                    return true;
                }
            });
            return view;
        }
    }
}
