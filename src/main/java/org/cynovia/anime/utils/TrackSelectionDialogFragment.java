/*
 * Builds the player's track and subtitle settings dialog, combining a pager page for one track
 * type, subtitle size and colour pickers with a live preview, and a horizontal list of extra
 * subtitles. newInstance reads the selector's current mapping and parameters, records the new
 * instance and the track type in static fields, and setupTracks preloads the page for that type.
 * The page's ExoTrackSelectionFragment records the user's disabled flag and overrides. On OK,
 * onOkClicked applies and saves the subtitle style, then the selection listener runs
 * applySelection, which reads those recorded values back through sInstance and writes new
 * parameters to the selector.
 */
package org.cynovia.anime.utils;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.Assertions;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.SubtitleModel;

/** 
 * Dialog to select tracks.
 */
public  final class TrackSelectionDialogFragment extends DialogFragment {

    /**
     * Preview size in sp, replaced in onCreateView by the stored size, moved in steps of 1 by the
     * plus and minus buttons, and saved as an int on OK.
     */
    double subtitleTextSize=20.0;
    /**
     * Index of the chosen entry in the text colour list, 0 to 6, saved on OK so the picker label
     * can be restored next time.
     */
    int textColorCode;
    /**
     * Index of the chosen entry in the background colour list, 0 to 7, saved on OK for the same
     * reason.
     */
    int backgroundColorCode;
    ViewPager viewPager;
    TextView selectSubLabel;
    List subtitleModels;
    PlayerActivity playerActivity;
    private DialogInterface.OnClickListener selectListener;
    private DialogInterface.OnDismissListener dismissListener;
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    private int titleRes;
    /**
     * Static so that the static applySelection and the instance setup can reach the latest dialog
     * and its track type; each newInstance call replaces both.
     */
    static TrackSelectionDialogFragment sInstance;
    static  int sTrackType;
    /**
     * One page per track index, keyed by that index; TrackPagerAdapter serves them by position in
     * ascending key order.
     */
    private final SparseArray<ExoTrackSelectionFragment> trackFragments;
    /**
     * Receives the renderer type of each page, in the order the pages are added.
     */
    private final ArrayList rendererTypes =new ArrayList();


    public TrackSelectionDialogFragment() {
        // Retain instance across rotations.
        trackFragments=new SparseArray<>();
        // Retaining the instance keeps the fields filled by setupTracks across activity
        // recreation, since none of them is written to a Bundle.
        setRetainInstance(true);
    }

    public static TrackSelectionDialogFragment newInstance(
            int trackType,
            List subtitles,
            DefaultTrackSelector selector,
            DialogInterface.OnDismissListener onDismissListener) {
        // checkNotNull throws when the selector has no mapped track info yet, so this may only run
        // after the player has mapped its tracks.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                Assertions.checkNotNull(selector.getCurrentMappedTrackInfo());
        sInstance = new TrackSelectionDialogFragment();
        sTrackType = trackType;
        // The parameters are captured here, and applySelection later builds the new parameters
        // from this snapshot.
        DefaultTrackSelector.Parameters parameters = selector.getParameters();
        sInstance.setupTracks(
                subtitles,
                R.string.track_selection_title,
                mappedTrackInfo,
                parameters,
                (dialog, which) ->{
                    // The lambda captures this selector, snapshot and mapping, so OK applies the
                    // choice to the same selector the dialog was built from.
                    applySelection(parameters,trackType,mappedTrackInfo,selector,dialog,which);
                        },
                onDismissListener);

        return sInstance;
    }
    /**
     * Stores the callbacks and, for a supported type, creates one page preloaded with the current
     * disabled flag and override. For an unsupported type the page list stays empty. The pager
     * then shows nothing, isTrackDisabled returns false and getTrackOverrides returns an empty
     * list.
     */
    private void setupTracks(
            List subtitles,
            int titleRes,
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
            DefaultTrackSelector.Parameters parameters,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        this.titleRes = titleRes;
        subtitleModels=subtitles;
        selectListener = onClickListener;
        dismissListener = onDismissListener;
        this.mappedTrackInfo = mappedTrackInfo;
        // Reads the static sTrackType, which newInstance sets just before calling here; the value
        // is used as the renderer index in every MappedTrackInfo call.
        int trackType = sTrackType;
        if (!isTrackSupported(mappedTrackInfo, trackType)) {

            return;
        }
        int rendererType = mappedTrackInfo.getRendererType(trackType);
        TrackGroupArray trackGroup = mappedTrackInfo.getTrackGroups(trackType);
        ExoTrackSelectionFragment trackSelectionFragment = new ExoTrackSelectionFragment();
        // The page starts from the renderer's current disabled flag and its override for these
        // groups, if any; with multiple overrides off, the page can report at most one.
        trackSelectionFragment.configure(
                mappedTrackInfo,
                trackType,
                parameters.getRendererDisabled(trackType),
                parameters.getSelectionOverride(trackType, trackGroup),
                /* allowAdaptiveSelections = */ true,
                /* allowMultipleOverrides = */ false);
        trackFragments.put(trackType, trackSelectionFragment);
        rendererTypes.add(rendererType);
    }

/**
 * Accepts only the audio, video and text constants from C; every other type, metadata included, is
 * rejected.
 */
private   static boolean isTrackTypeSupported(int trackType) {
        return trackType == C.TRACK_TYPE_AUDIO
                || trackType == C.TRACK_TYPE_VIDEO
                || trackType == C.TRACK_TYPE_TEXT;
    }
    /**
     * A track index counts as supported only when its group list (length) is non-empty and
     * getRendererType(trackType) is audio, video or text. The empty check runs first.
     */
    private static boolean isTrackSupported(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int trackType) {
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(trackType);
        if (trackGroups.length == 0) {
            return false;
        }
        if (!isTrackTypeSupported(mappedTrackInfo.getRendererType(trackType))) {
            return false;
        }
        return true;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog =
                new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        // The title comes from titleRes, stored by setupTracks; onCreateView below supplies the
        // dialog's content.
        dialog.setTitle(titleRes);

        return dialog;
    }
    // Internal methods.

    private static void applySelection(DefaultTrackSelector.Parameters parameters, int trackType, MappingTrackSelector.MappedTrackInfo mappedTrackInfo, DefaultTrackSelector selector, DialogInterface dialog, int which) {
        // Page state is read through sInstance, not through this call's arguments. Only the first
        // override is applied because multiple overrides are turned off. With none, no override is
        // set after clearSelectionOverrides(trackType).
        DefaultTrackSelector.ParametersBuilder builder = parameters.buildUpon();
        // clearSelectionOverrides removes every override on this renderer first, so a page left
        // with no override returns the renderer to default selection.
        builder
                .clearSelectionOverrides(trackType).setRendererDisabled(trackType,sInstance.isTrackDisabled(trackType));
        List overrides = sInstance.getTrackOverrides(trackType);
        if (!overrides.isEmpty()) {
            // The list holds SelectionOverride objects reported by TrackSelectionView, hence the
            // cast.
            builder.setSelectionOverride(trackType, mappedTrackInfo.getTrackGroups(trackType), (DefaultTrackSelector.SelectionOverride)overrides.get(0));
        }
        // setParameters builds the parameters from the builder and hands them to the selector,
        // which may then select tracks again.
        selector.setParameters(builder);
    }
private void onCancelClicked(View v)
{
    // Cancel closes without touching the player or preferences, but onDismiss still runs the
    // caller's dismiss listener.
    dismiss();
}
    /**
     * subtitleTest holds the chosen text colour, and subtitleTest2 holds the chosen background
     * colour as its text colour, so both are read back from those previews. The style reaches the
     * player and preferences before selectListener applies the track choice, and dismiss runs last.
     */
    private void onOkClicked(TextView textPreview,TextView backgroundPreview,AppStatusPreferences st,View v) {

        int textColor=textPreview.getCurrentTextColor();
        int backgroundColor=backgroundPreview.getCurrentTextColor();
        // The style goes to the static playerView in PlayerActivity, with the size in sp and no
        // edge or window colour.
        PlayerActivity.playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, (float) subtitleTextSize);
        PlayerActivity.playerView.getSubtitleView()
                .setStyle(new CaptionStyleCompat(textColor, backgroundColor, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null));

        // The size is truncated to an int, e.g. 20.0 is stored as 20; onCreateView reads these
        // five keys back.
        st.putInt("TXT_SIZE",(int)subtitleTextSize);
        st.putInt("TXT_COLOR",textColor);
        st.putInt("BG_COLOR",backgroundColor);
        st.putInt("txt_COLOR_CODE",textColorCode);
        st.putInt("BG_COLOR_CODE",backgroundColorCode);
        selectListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    /**
     * Returns false when no page exists for the type, such as an unsupported one.
     */
    public boolean isTrackDisabled(int trackType){
       ExoTrackSelectionFragment fragment = trackFragments.get(trackType);
       return fragment != null && fragment.isDisabled;
    }

    /**
     * Returns the page's own current list, or an empty list when no page exists.
     */
    public List getTrackOverrides(int trackType) {
       ExoTrackSelectionFragment fragment = trackFragments.get(trackType);
       return fragment == null ? Collections.emptyList() : fragment.overrides;
    }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    // The caller's listener runs after DialogFragment's own dismissal handling, on both the OK and
    // cancel paths.
    dismissListener.onDismiss(dialogInterface);
  }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host context is cast to PlayerActivity, so this dialog must be shown from that
        // activity.
        playerActivity= (PlayerActivity) getContext();
        View view = inflater.inflate(R.layout.track_selection_dialog, container, false);
        viewPager=view.findViewById(R.id.track_selection_dialog_view_pager);
        selectSubLabel=view.findViewById(R.id.select_sub);
        ImageView cancel=view.findViewById(R.id.track_selection_dialog_cancel_button);
        Button ok=view.findViewById(R.id.track_selection_dialog_ok_button);
        // The pages use the child fragment manager, so they belong to this dialog fragment rather
        // than to the activity.
        viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
        // The pager and its label are hidden when the dialog's track type has no usable tracks.
        if (!isTrackSupported(mappedTrackInfo, sTrackType)) {
            viewPager.setVisibility(View.GONE);
            selectSubLabel.setVisibility(View.GONE);
        }
        AppStatusPreferences st=new AppStatusPreferences(getContext());
        ImageView img_bg=view.findViewById(R.id.img_bg);
        TextView subtitleTest=view.findViewById(R.id.subtitle_test);
        TextView subtitleTest2=view.findViewById(R.id.subtitle_test2);
        TextView size_txt=view.findViewById(R.id.size_txt);
        ImageView size_plus=view.findViewById(R.id.size_plus);
        ImageView size_neg=view.findViewById(R.id.size_neg);
        EditText txt_color_spinner =view.findViewById(R.id.txt_color_spinner);
        EditText bg_color_spinner =view.findViewById(R.id.bg_color_spinner);
        LinearLayout subs_new=view.findViewById(R.id.subs_new);
        RecyclerView recyclerView=view.findViewById(R.id.recyclerView_subs);
        cancel.setOnClickListener(v -> onCancelClicked(v));
        ok.setOnClickListener(v -> onOkClicked(subtitleTest,subtitleTest2,st,v));

        LinearLayout sub_layout=view.findViewById(R.id.sub_layout);
        // For audio, the whole subtitle styling section is hidden and the pager label text is
        // replaced.
        if(sTrackType==C.TRACK_TYPE_AUDIO)
        {
            sub_layout.setVisibility(View.GONE);
            selectSubLabel.setText("انتخاب صدا");
        }
        // The preview is restored from stored values, and subtitleTest2 gets the background colour
        // as its text colour so onOkClicked can read it back.
        subtitleTest.setTextSize(st.getInt("TXT_SIZE"));
        subtitleTest.setTextColor(st.getInt("TXT_COLOR"));
        subtitleTest.setBackgroundColor(st.getInt("BG_COLOR"));
        subtitleTest2.setTextColor(st.getInt("BG_COLOR"));
        subtitleTextSize=st.getInt("TXT_SIZE");
        // Double.toString shows the size with a decimal, e.g. "20.0".
        size_txt.setText(Double.toString(subtitleTextSize));
        size_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press adds 1 and updates the label and preview, e.g. 20.0 becomes 21.0;
                // presses stop changing anything once the size equals 99.
                if (subtitleTextSize != 99)
                {
                    subtitleTextSize++;
                    size_txt.setText(Double.toString(subtitleTextSize));
                    subtitleTest.setTextSize((float) subtitleTextSize);
                }
            }
        });
        size_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press subtracts 1, and presses stop changing anything once the size equals
                // 1.
                if (subtitleTextSize != 1)
                {
                    subtitleTextSize--;
                    size_txt.setText(Double.toString(subtitleTextSize));
                    subtitleTest.setTextSize((float) subtitleTextSize);
                }
            }
        });

        // Each position here is the which value the background picker maps to a colour and the
        // index saved as BG_COLOR_CODE. The extra leading entry puts each colour one position
        // higher than in the text list, e.g. black is 1 here and 0 there.
        List bgColorList = new ArrayList<>();
        bgColorList.add("بی رنگ");
        bgColorList.add("سیاه");
        bgColorList.add("سفید");
        bgColorList.add("خاکستری");
        bgColorList.add("سبز");
        bgColorList.add("قرمز");
        bgColorList.add("آبی");
        bgColorList.add("زرد");
         List txt_cl = new ArrayList<>();
        txt_cl.add("سیاه");
        txt_cl.add("سفید");
        txt_cl.add("خاکستری");
        txt_cl.add("سبز");
        txt_cl.add("قرمز");
        txt_cl.add("آبی");
        txt_cl.add("زرد");
        // Both lists are copied into arrays because setSingleChoiceItems takes an array, and the
        // array order keeps each name matched to its which branch.
        String[] bgcolor = new String[bgColorList.size()];
        for (int i = 0; i < bgColorList.size(); i++) {
            bgcolor[i] = (String) bgColorList.get(i);
        }
        String[] txtcolor = new String[txt_cl.size()];
        for (int i = 0; i < txt_cl.size(); i++) {
            txtcolor[i] = (String) txt_cl.get(i);
        }
        textColorCode=st.getInt("txt_COLOR_CODE");
        backgroundColorCode=st.getInt("BG_COLOR_CODE");
        // The stored index picks the label, so it must lie between 0 and 6 or the array lookup
        // throws.
        txt_color_spinner.setText(txtcolor[st.getInt("txt_COLOR_CODE")]);
        txt_color_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Passing -1 preselects nothing; a tap updates the field text and preview, records
                // the index and closes the picker at once, with no confirm step.
                builder.setSingleChoiceItems(txtcolor, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TextView) v).setText(txtcolor[which]);
                        if(which==0)
                        {
                            subtitleTest.setTextColor(Color.BLACK);
                        }else if(which==1)
                        {
                            subtitleTest.setTextColor(Color.WHITE);
                        }else if(which==2)
                        {
                            subtitleTest.setTextColor(Color.GRAY);
                        }else if(which==3)
                        {
                            subtitleTest.setTextColor(Color.GREEN);
                        }else if(which==4)
                        {
                            subtitleTest.setTextColor(Color.RED);
                        }else if(which==5)
                        {
                            subtitleTest.setTextColor(Color.BLUE);
                        }else if(which==6)
                        {
                            subtitleTest.setTextColor(Color.YELLOW);
                        }
                        // The index only updates this field; it reaches preferences when OK is
                        // pressed.
                        textColorCode=which;
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
        // The stored background index must lie between 0 and 7 for this lookup.
        bg_color_spinner.setText(bgcolor[st.getInt("BG_COLOR_CODE")]);
        bg_color_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setSingleChoiceItems(bgcolor, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TextView) v).setText(bgcolor[which]);
                        // Each branch sets both the preview background and subtitleTest2's text
                        // colour, because onOkClicked reads the background back from
                        // subtitleTest2.
                        if(which==0)
                        {
                            subtitleTest.setBackgroundColor(Color.TRANSPARENT);
                            subtitleTest2.setTextColor(Color.TRANSPARENT);
                        }else if(which==1)
                        {
                            subtitleTest.setBackgroundColor(Color.BLACK);
                            subtitleTest2.setTextColor(Color.BLACK);
                        }else if(which==2)
                        {
                            subtitleTest.setBackgroundColor(Color.WHITE);
                            subtitleTest2.setTextColor(Color.WHITE);

                        }else if(which==3)
                        {
                            subtitleTest.setBackgroundColor(Color.GRAY);
                            subtitleTest2.setTextColor(Color.GRAY);

                        }else if(which==4)
                        {
                            subtitleTest.setBackgroundColor(Color.GREEN);
                            subtitleTest2.setTextColor(Color.GREEN);

                        }else if(which==5)
                        {
                            subtitleTest.setBackgroundColor(Color.RED);
                            subtitleTest2.setTextColor(Color.RED);

                        }else if(which==6)
                        {
                            subtitleTest.setBackgroundColor(Color.BLUE);
                            subtitleTest2.setTextColor(Color.BLUE);

                        } else  if(which==7)
                        {
                            subtitleTest.setBackgroundColor(Color.YELLOW);
                            subtitleTest2.setTextColor(Color.YELLOW);
                        }
                        backgroundColorCode=which;
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
        // The extra-subtitle row is only made visible when subtitles were passed in;
        // subtitleModels must not be null here.
        if(subtitleModels.size()!=0)
        {
            subs_new.setVisibility(View.VISIBLE);
        }
        SubtitleListAdapter subtitleListAdapter=new SubtitleListAdapter(getContext(),subtitleModels);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(subtitleListAdapter);

        return view;
    }
    private final class TrackPagerAdapter extends FragmentPagerAdapter {

        public TrackPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {

            // valueAt returns the entry at this position in ascending key order; setupTracks adds
            // at most one page.
            return trackFragments.valueAt(position);
        }

        @Override
        public int getCount() {
            return trackFragments.size();
        }
    }
    /** A fragment for a single track selection. */
    public static final class ExoTrackSelectionFragment extends Fragment  implements TrackSelectionView.TrackSelectionListener{


        /**
         * The parent dialog reads these through isTrackDisabled and getTrackOverrides, and onTrackSelectionChanged keeps
         * them current.
         */
        boolean isDisabled;
        /**
         * Holds SelectionOverride objects, either from configure or as reported by the selection
         * view.
         */
        List overrides;

        private int rendererIndex;
        private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        private boolean allowAdaptiveSelections;
        private boolean allowMultipleOverrides;

        public ExoTrackSelectionFragment() {
            // Retained so the configure values survive activity recreation, since configure does
            // not run again.
            setRetainInstance(true);
        }
        /**
         * Configures the fragment.
         *
         */
        public void configure(
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo,int rendererIndex,boolean isDisabled,
                DefaultTrackSelector.SelectionOverride override,
                boolean allowAdaptiveSelections,
                boolean allowMultipleOverrides) {
            // Must run before the view is created, since onCreateView hands these values to the selection
            // view. A null override gives an empty list, otherwise a one-element list.
            this.mappedTrackInfo = mappedTrackInfo;
           this. rendererIndex = rendererIndex;
           this. isDisabled = isDisabled;
            // Example: a null override gives an empty list, and an existing override gives a list
            // of exactly that one item.
            overrides = override == null ? Collections.emptyList() : Collections.singletonList(override);
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView trackSelectionView = view.findViewById(R.id.exo_track_selection_view);
            // The disable option lets the user switch the renderer off, which reaches the page as
            // isDisabled.
            trackSelectionView.setShowDisableOption(true);
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            Comparator<Format> comparator =
                    (a, b) -> compareFormats(a, b);

            // This fragment is passed as the listener, so each change in the view updates
            // isDisabled and overrides through onTrackSelectionChanged.
            trackSelectionView.init(
                    mappedTrackInfo, rendererIndex, isDisabled, overrides, comparator, this);

            return view;
        }

        /**
         * Orders formats ascending by bitrate.
         */
        private static int compareFormats(Format a, Format b) {
            // Integer.compare avoids the overflow that subtracting the two values could cause; a
            // format without a known bitrate (Format.NO_VALUE, -1) sorts first.
            return Integer.compare(a.bitrate, b.bitrate);
        }


        @Override
        public void onTrackSelectionChanged(boolean isDisabled, List overrides) {
            // These fields are replaced, not merged, on every change, so the parent always reads
            // the view's latest state.
            this.isDisabled = isDisabled;
            this.overrides = overrides;


        }
    }


    /**
     * A non-static inner class, so its click handler can reach the enclosing fragment's
     * playerActivity and dismiss.
     */
    private class SubtitleListAdapter extends RecyclerView.Adapter<SubtitleListAdapter.SubtitleViewHolder> {
        /**
         * The initial empty list is replaced by the constructor's list, which is used as is.
         */
        private List items = new ArrayList<>();
        private Context context;
        public class SubtitleViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            private View parentLayout;

            public SubtitleViewHolder(View v) {
                super(v);
                nameView = v.findViewById(R.id.name);
                parentLayout = v.findViewById(R.id.lyt_parent);
            }
        }

        public SubtitleListAdapter(Context context, List items) {
            this.items = items;
            this.context=context;
        }

        @Override
        public SubtitleListAdapter.SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_subtitle, parent, false);
            return new SubtitleViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SubtitleListAdapter.SubtitleViewHolder holder, int position) {
            bindSubtitle(holder, position);
        }

        public void bindSubtitle(SubtitleListAdapter.SubtitleViewHolder holder, int position) {
            // items must hold SubtitleModel objects, or the cast throws when the row is bound.
            SubtitleModel model=(SubtitleModel)items.get(position);
            holder.nameView.setText(model.getLanguage());
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the activity's static media source and the chosen subtitle's URL to
                    // playWithSubtitle, then closes this dialog without applying any track or
                    // style changes.
                    playerActivity.playWithSubtitle(PlayerActivity.mediaSource,model.getUrl(),context,"video");
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

}
