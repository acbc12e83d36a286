/*
 * Shows, in a bottom sheet, why the player key discarded one entity: for each selected feature
 * that rules it out, the sheet gives the feature name, what the user chose and what the key scores
 * for that entity. onCreate reads the title and entity id from the arguments. onCreateDialog
 * inflates and binds the layout and wires the sheet so that hiding it dismisses the fragment, and
 * onActivityCreated asks the presenter to calculate. The presenter answers through onResults or
 * onError, which build an HTML page from database lookups and pass it to updateResults to load
 * into the WebView on the UI thread. The player key singleton supplies the selections and matching
 * settings throughout.
 */
package com.belbeza.lucid.mobile.app.views.why_discarded;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.database.DataAccessException;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves both as the view the presenter reports to and as the click target for the close button
 * binding.
 */
public class WhyDiscardedFragment extends BottomSheetDialogFragment implements WhyDiscardedView, ViewClickListener {

    /**
     * These four fields are filled in by ButterKnife in onCreateDialog and stay null until then,
     * so any code that touches them must run after that call.
     */
    @BindView(R.id.close_button)
    ImageButton closeButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    /**
     * Behavior of the container the dialog wraps the content in, set once in onCreateDialog.
     */
    private BottomSheetBehavior mBehavior;

    /**
     * Set to -1 when the arguments carry no item id.
     */
    private int mEntityId;
    private String mTitle;

    /**
     * Created in onCreate, attached to this view in both onCreateDialog and onActivityCreated, and
     * detached in onDestroyView.
     */
    private WhyDiscardedPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new WhyDiscardedPresenterImpl();

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle; an empty or missing title falls back to the default string resource.
        mTitle = getArguments().getString(Extras.EXTRAS_TITLE);
        if (StringUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.title_why_discarded);
        }
        mEntityId = getArguments().getInt(Extras.EXTRAS_ITEM_ID, -1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass builds the dialog, and the cast holds because BottomSheetDialogFragment
        // creates a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflated with no parent because the dialog, not a container view, will host it.
        View contentView = View.inflate(getContext(), R.layout.fragment_why_discarded_dialog, null);
        // Binding here, before the presenter can report back, means title, webView and progressBar
        // exist when results arrive.
        ButterKnife.bind(this, contentView);
        mPresenter.onAttach(this);

        dialog.setContentView(contentView);
        // Must come after setContentView, because only then does the content view have a parent,
        // which is the sheet container the behavior is read from.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                Timber.d("onStateChanged: %d", newState);
                // Swiping the sheet fully away hides it but leaves the dialog open, so the
                // fragment dismisses itself to match.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Detaching before the views go away lets a pending task find no view and drop its result
        // instead of writing to released widgets.
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are bound by now because onCreateDialog runs before onActivityCreated.
        title.setText(mTitle);

        mPresenter.onAttach(this);
        // Starts a fresh background calculation each time the activity is created, including after
        // the activity is recreated.
        mPresenter.calculate(mEntityId);
    }

    @Override
    public void showLoading(boolean show) {
        // Loading state is not driven from here; the progress bar is only hidden when a page is
        // loaded in updateResults.
        Timber.d("showLoading: %b", show);
        // no-op
    }

    @Override
    @OnClick({R.id.close_button})
    public void onViewClicked(View view) {
        Timber.d("onViewClicked...");
        // Only the close button is bound to this method, so any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.close_button:
                dismiss();
                break;
        }
    }

    @Override
    public void onError(String message) {
        // A new Exception gives the two-argument overload a throwable, and so a logged stack
        // trace, when the caller has none.
        onError(message, new Exception());
    }

    @Override
    public void onError(String message, Throwable t) {
        Timber.e(t, "onError: %s", message);
        // Unlike in onResults, the name here is not wrapped in strong tags.
        String entityName = getEntityDisplayName(mEntityId);
        StringBuffer html = new StringBuffer();

        // The page shell is the same as in onResults: its stylesheet links are relative and
        // resolve against the base URL set in updateResults.
        html.append("<html><head xmlns:local=\"urn:local\">");
        html.append("<link href=\"assets/css/bootstrap.min.css\" rel=\"stylesheet\">");
        html.append("<link href=\"assets/css/template.css\" rel=\"stylesheet\">");
        html.append("</head>");

        html.append("<body><div class=\"container-fluid\">");

        html.append("<p class=\"mt-3\">");
        // The entity name fills the placeholder in the error string resource.
        html.append(getString(R.string.why_discarded_error_calculating, entityName));
        html.append("</p>");

        html.append("</div></body>");
        html.append("</html>");

        updateResults(html.toString());
    }

    @Override
    public void onResults(List<Integer> discardingIds, List<Integer> nonMatchingIds) {
        // The entity name is bolded before it fills the placeholder of the "because" string.
        String entityName = "<strong>".concat(getEntityDisplayName(mEntityId)).concat("</strong>");
        StringBuffer html = new StringBuffer();

        html.append("<html><head xmlns:local=\"urn:local\">");
        html.append("<link href=\"assets/css/bootstrap.min.css\" rel=\"stylesheet\">");
        html.append("<link href=\"assets/css/template.css\" rel=\"stylesheet\">");
        html.append("</head>");

        html.append("<body><div class=\"container-fluid\">");

        // With no discarding features the page is just the empty container, with no heading.
        if (CollectionUtils.isNotEmpty(discardingIds)) {
            html.append("<p class=\"mt-3\">");
            html.append(getString(R.string.why_discarded_because, entityName));
            html.append("</p>");
            try {
                // Each discarding feature becomes its own paragraph, and one failing lookup
                // abandons the whole page.
                for (int featureId : discardingIds) {
                    html.append("<p>");
                    html.append(formatDiscardingFeatureText(featureId));
                    html.append("</p>");
                }
            } catch (DataAccessException e) {
                // A failed read shows the error page instead of a false or empty block.
                onError(e.getMessage(), e);
                return;
            }
        }

        html.append("</div></body>");
        html.append("</html>");

        updateResults(html.toString());
    }

    /**
     * Builds one feature's block: name, then "you chose", then "key says". Types other than 1 and
     * 2 leave both labels with nothing after them. A SQL failure is thrown as a
     * DataAccessException.
     */
    private String formatDiscardingFeatureText(int featureId) {
        try {
            // Loaded once and used for both the name and the type checks below;
            // getFeatureDisplayName may read more features while it climbs the groups.
            Feature feature = getHelper().getFeatureDao().getFeature(featureId);

            StringBuilder sb = new StringBuilder();
            // The display name may carry parent group names joined with " > ".
            String featureName = "<strong>".concat(getFeatureDisplayName(feature)).concat("</strong>");

            sb.append("<span>");
            sb.append(featureName);
            // &#58; is a colon entity.
            sb.append("&#58;");
            sb.append("</span>");
            sb.append("<br/>");

            // feature type 1 = multistate, 2 = numeric
            sb.append("<span style='padding-left:1em;'>");
            sb.append(getString(R.string.why_discarded_you_chose));
            sb.append("&#58;&nbsp;");
            // The type is tested again for the second label because each label pairs a user-side
            // formatter with a key-side one.
            if (1 == feature.getFeatureType()) {
                sb.append(formatMultistateSelectionString(featureId));
            } else if (2 == feature.getFeatureType()) {
                sb.append(formatNumericInputString(feature));
            }
            sb.append("</span>");
            sb.append("<br/>");

            sb.append("<span style='padding-left:1em;'>");
            sb.append(getString(R.string.why_discarded_key_says));
            sb.append("&#58;&nbsp;");
            if (1 == feature.getFeatureType()) {
                sb.append(formatMultistateScoreString(featureId));
            } else if (2 == feature.getFeatureType()) {
                sb.append(formatNumericScoreString(feature));
            }
            sb.append("</span>");
            sb.append("<br/>");

            return sb.toString();

        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    /**
     * Lists the names of this feature's states that the user has selected, joined as prose.
     * Example with Red, Green and Blue selected: "Red, Green and Blue" under ALL_STATES matching
     * and "Red, Green or Blue" under any other matching type. A single state is just its name, and
     * no selection gives "Not selected". A SQL failure is rethrown as DataAccessException.
     */
    private String formatMultistateSelectionString(int featureId) {
        List<String> states = new ArrayList<>();
        // Read once so the whole list uses one conjunction.
        int matchingType = LucidPlayer.getInstance().getPlayerKey().getMatchingType();

        try {
            List<Integer> stateIds = getHelper().getStateDao().getStateIdsForFeature(featureId);
            for (int stateId : stateIds) {
                if (LucidPlayer.getInstance().getPlayerKey().isStateSelected(stateId)) {
                    // getStateName falls back to a placeholder on a read error, so one bad state
                    // name does not end the list.
                    states.add(getStateName(stateId));
                }
            }

        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }

        if (CollectionUtils.isEmpty(states)) {
            return "Not selected";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < states.size(); i++) {
            String state = states.get(i);

            // No separator goes before the first item; the last item gets the conjunction and
            // every earlier gap gets a comma.
            if (sb.length() > 0) {
                if (i + 1 == states.size()) {
                    if (PlayerKey.MatchingType.ALL_STATES == matchingType) {
                        sb.append(" and ");
                    } else {
                        sb.append(" or ");
                    }
                } else {
                    sb.append(", ");
                }
            }
            sb.append(state);
        }

        return sb.toString();
    }

    /**
     * Renders the user's stored numeric input through its toString, with the feature's units after
     * a space; an input that prints as 12 with units mm gives "12 mm". With no stored input the
     * result is "Not selected".
     */
    private String formatNumericInputString(Feature feature) {
        String breadcrumb = "Not selected";
        NumericInputHolder input = LucidPlayer.getInstance().getPlayerKey().getFeatureInput(feature.getId());
        if (input != null) {
            breadcrumb = input.toString();

            // add units suffix if not empty
            if (StringUtils.isNotEmpty(feature.getUnits())) {
                breadcrumb = breadcrumb.concat(" " + feature.getUnits());
            }
        }
        return breadcrumb;
    }

    /**
     * Lists the feature's states that the key scores this entity with, each followed by its score
     * label. Example: Red scored 1 and Blue scored 2 give "Red or Blue (rarely)" under any-state
     * matching, or "Red and Blue (rarely)" under ALL_STATES. States with no score row, or with a
     * value of 0 or 32, are left out, and an empty list gives "Not scored".
     */
    private String formatMultistateScoreString(int featureId) {
        List<String> states = new ArrayList<>();
        int matchingType = LucidPlayer.getInstance().getPlayerKey().getMatchingType();

        try {
            List<Integer> stateIds = getHelper().getStateDao().getStateIdsForFeature(featureId);
            for (int stateId : stateIds) {
                // Runs one score lookup per state, keyed by state and entity, so a feature with n
                // states costs n queries.
                NormalScore score = getHelper().getNormalScoreDao().getByStateId(stateId, mEntityId);
                if (score != null && score.getValue() != 0 && score.getValue() != 32) {
                    String scoreString = getStateName(stateId);

                    // Only the values 2, 4, 8 and 16 have a label; any other value returns null
                    // and the name stands alone.
                    String scoreType = getScoreTypeString(score.getValue());
                    if (StringUtils.isNotEmpty(scoreType)) {
                        scoreString = scoreString.concat(" " + scoreType);
                    }

                    states.add(scoreString);
                }
            }

        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }

        if (CollectionUtils.isEmpty(states)) {
            return "Not scored";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < states.size(); i++) {
            String state = states.get(i);

            if (sb.length() > 0) {
                if (i + 1 == states.size()) {
                    if (PlayerKey.MatchingType.ALL_STATES == matchingType) {
                        sb.append(" and ");
                    } else {
                        sb.append(" or ");
                    }
                } else {
                    sb.append(", ");
                }
            }
            sb.append(state);
        }

        return sb.toString();
    }

    /**
     * Shows the key's numeric ranges for this entity. A value of 1 shows the range, 8 shows the
     * range marked as a misinterpretation, and 4 shows just "(?)"; other values are skipped.
     * Example: a value 1 score of 2.0 to 5.0 plus a value 4 score, with units mm, gives "2.0-5.0
     * or (?) mm".
     */
    private String formatNumericScoreString(Feature feature) {
        List<String> scores = new ArrayList<>();

        try {
            List<NumericScore> inputScores = getHelper().getNumericScoreDao().getScores(feature.getId(), mEntityId);
            for (NumericScore score : inputScores) {
                switch (score.getValue()) {
                    case 8:
                        scores.add(getNumericScoreString(score).concat(" (by misinterpretation)"));
                        break;
                    case 4:
                        scores.add("(?)");
                        break;
                    case 1:
                        scores.add(getNumericScoreString(score));
                        break;
                }
            }

        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }

        if (CollectionUtils.isEmpty(scores)) {
            return "Not scored";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < scores.size(); i++) {
            String score = scores.get(i);

            // Always joins with "or", whatever the matching type, unlike the multistate lists.
            if (sb.length() > 0) {
                if (i + 1 == scores.size()) {
                    sb.append(" or ");
                } else {
                    sb.append(", ");
                }
            }
            sb.append(score);
        }

        // Units are added once, after the whole list, and only if they contain non-whitespace;
        // formatNumericInputString uses an isNotEmpty test instead.
        if (StringUtils.isNotBlank(feature.getUnits())) {
            sb.append(" " + feature.getUnits());
        }

        return sb.toString();
    }

    /**
     * Returns the entity's name, converted to HTML with italics when the config asks for
     * italicised names. A SQLException is logged, and "entity:" plus the id is returned instead.
     */
    private String getEntityDisplayName(int entityId) {
        try {
            Entity entity = getHelper().getEntityDao().getEntity(entityId);
            if (LucidPlayerConfig.italiciseNames()) {
                return Html.toHtml(SpannableUtils.getItalicisedName(entity.getName()));
            } else {
                return entity.getName();
            }
        } catch (SQLException e) {
            Timber.e(e, "exception: %s", e.getMessage());
        }
        return "entity:" + entityId;
    }

    /**
     * Builds the feature's label. A list name is used on its own. Otherwise a grouped feature is
     * prefixed by its ancestors, climbing until a group id of -1 or an ancestor with a list name,
     * which is used and ends the climb. Example: Colour in group Petals, in group Flower whose
     * group id is -1, gives "Flower > Petals > Colour". A SQLException is logged, and "feature:"
     * plus the id is returned.
     */
    private String getFeatureDisplayName(final Feature feature) {
        try {
            if (feature.hasListName()) {
                return feature.getListName();
            }
            if (feature.getGroupId() > 0) {
                StringBuilder name = new StringBuilder();
                name.append(feature.getName());
                Feature parent = feature;
                while (parent.getGroupId() != -1) {
                    parent = getHelper().getFeatureDao().getFeature(parent.getGroupId());
                    if (parent.hasListName()) {
                        name.insert(0, parent.getListName().concat(" > "));
                        break;
                    } else {
                        name.insert(0, parent.getName().concat(" > "));
                    }
                }

                return name.toString();
            }
            return feature.getName();
        } catch (SQLException e) {
            Timber.e(e, "exception: %s", e.getMessage());
        }
        return "feature:" + feature.getId();
    }

    /**
     * Formats one numeric score as its normal range and adds the outside bounds only where they
     * differ. Example: outside 1.0, normal 2.0 to 5.0 and outside 7.0 give "(1.0-)2.0-5.0(-7.0)";
     * equal bounds give just "2.0-5.0".
     */
    private String getNumericScoreString(final NumericScore inputScore) {
        StringBuffer sb = new StringBuffer();

        // show the outside min only when it differs from the normal min
        if (Double.compare(inputScore.getOutsideMin().doubleValue(), inputScore.getNormalMin().doubleValue()) != 0) {
            sb.append("(" + Double.toString(inputScore.getOutsideMin().doubleValue()) + "-)");
        }

        sb.append(Double.toString(inputScore.getNormalMin().doubleValue()));
        sb.append("-");
        sb.append(Double.toString(inputScore.getNormalMax().doubleValue()));

        // show the outside max only when it differs from the normal max
        if (Double.compare(inputScore.getNormalMax().doubleValue(), inputScore.getOutsideMax().doubleValue()) != 0) {
            sb.append("(-" + Double.toString(inputScore.getOutsideMax().doubleValue()) + ")");
        }

        return sb.toString();
    }

    /**
     * On a SQLException the name falls back to "state:" plus the id, so the list keeps going.
     */
    private String getStateName(final int stateId) {
        try {
            return getHelper().getStateDao().getStateName(stateId);

        } catch (SQLException e) {
            return "state:" + stateId;
        }
    }

    /**
     * Maps a normal score value to the label placed after a state name; 8 and 16 share one label,
     * and 1 or any unlisted value yields null.
     */
    private String getScoreTypeString(final byte scoreType) {
        switch (scoreType) {
            case 4:
                return "(?)";
            case 8:
            case 16:
                return "(by misinterpretation)";
            case 2:
                return "(rarely)";
        }
        return null;
    }

    /**
     * Hides the progress bar and loads the page into the WebView. runOnUiThread runs this at once
     * when already on the UI thread and posts it otherwise.
     */
    private void updateResults(final String html) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);

                // The relative stylesheet links in the page resolve against this asset base URL.
                String baseUrl = AssetsUtils.getAssetUrl("resources/");
                webView.loadDataWithBaseURL(baseUrl, html, Constants.MIME_TEXT_HTML, Constants.CHARSET_UTF8, null);
            }
        });
    }

    /**
     * All lookups go through the app-wide helper held by the LucidPlayer singleton.
     */
    private static DatabaseHelper getHelper(){
        return LucidPlayer.getInstance().getDatabaseHelper();
    }
}
