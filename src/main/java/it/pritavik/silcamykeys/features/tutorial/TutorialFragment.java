/*
 * Displays one TutorialSlide, which arrives as a parcelable argument, and offers two buttons that
 * close the hosting activity. One of them first stores PREF_SKIP_TUTORIAL as true in the app
 * preferences. The slide is read in onCreate and applied to the bound views in onCreateView.
 */
package it.pritavik.silcamykeys.features.tutorial;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;

public class TutorialFragment extends Fragment {

    @BindView(R.id.txt_title)
    TextView mTitle;
    @BindView(R.id.txt_content)
    TextView mContent;
    @BindView(R.id.imgAbout)
    ImageView mImg;
    @BindView(R.id.ly_skip)
    LinearLayout mLySkip;

    private TutorialSlide slide;
    /**
     * Key under which newInstance stores the slide and onCreate reads it back.
     */
    private static String slideArgKey = "TUTORIAL_PAGE";

    public static TutorialFragment newInstance(TutorialSlide slide) {
        Bundle args = new Bundle();
        TutorialFragment fragment = new TutorialFragment();
        // The slide travels in the arguments bundle rather than a field, so it is still there when
        // the fragment is recreated.
        args.putParcelable(slideArgKey, slide);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.txt_choose_dismiss)
    public void dismiss() {
        getActivity().finish();
    }

    @OnClick(R.id.txt_choose_dont_show_again)
    public void dontShowAgainTutorial() {
        SharedPreferences.Editor editor = App.getPreferences().edit();
        // apply writes in the background, so finish is not held up by the disk write.
        editor.putBoolean("PREF_SKIP_TUTORIAL", true).apply();
        getActivity().finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments slide stays null and onCreateView leaves the layout's own texts.
        if(getArguments() != null) {
            slide = getArguments().getParcelable(slideArgKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_about_app, container, false);
        ButterKnife.bind(this, view);
        if (slide != null) {
            mTitle.setText(slide.titleRes);
            mContent.setText(slide.contentRes);
            // -1 marks a slide without an image; the layout's image is then left as it is.
            if(slide.imageRes != -1) {
                mImg.setImageResource(slide.imageRes);
            }
            // The row is only ever made visible; when showSkip is false it keeps the visibility
            // the layout gives it.
            if(slide.showSkip) {
                mLySkip.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
