/*
 * Shows how each entity passed in the launching intent is scored for a single feature, chosen from
 * a spinner of the intent's feature ids. Each spinner selection starts a DisplayDifferencesTask.
 * The task shows a progress dialog, builds an HTML page with one paragraph per entity from the
 * database helper's DAOs on a worker thread, and pushes that page to the WebView through the UI
 * thread. It dismisses the dialog when done or cancelled. The entity and feature id lists are
 * filled once in onCreate and only read afterwards, which the spinner positions rely on.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.ui.dialogs.ProgressDialog;
import com.belbeza.lucid.mobile.app.ui.tools.LucidActivity;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.utils.L;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Activity for displaying the differences between entities for a selected feature.
 */
public class DifferencesActivity extends LucidActivity implements Constants {

    private final String LOG_TAG = DifferencesActivity.class.getSimpleName();

    private String mTitle;

    /**
     * Entity ids in intent order; each becomes one paragraph of the page, in this order.
     */
    private List<Integer> mEntityIds;

    /**
     * Feature ids in intent order; index i matches spinner position i, because the adapter is
     * filled from this list.
     */
    private List<Integer> mFeatureIds;

    private Handler mHandler = new Handler();

    /**
     * Lifecycle method - called to handle creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.differences);

        mEntityIds = new ArrayList<>();
        mFeatureIds = new ArrayList<>();

        // init the activity title text

        mTitle = getIntent().getStringExtra(EXTRAS_TITLE);
        // Falls back to the differences string when the title extra is missing or empty.
        if (StringUtils.isEmpty(mTitle)) {
            mTitle = getResources().getString(R.string.differences);
        }

        // get the entity ids

        ArrayList<Integer> entityIds = getIntent().getIntegerArrayListExtra(EXTRAS_ENTITIES);
        // A missing or empty extra leaves the list empty rather than null, so later loops simply
        // run zero times.
        if (entityIds != null && entityIds.size() > 0) {
            mEntityIds.addAll(entityIds);
        }

        // get the feature ids

        ArrayList<Integer> featureIds = getIntent().getIntegerArrayListExtra(EXTRAS_FEATURES);
        if (featureIds != null && featureIds.size() > 0) {
            mFeatureIds.addAll(featureIds);
        }

        // The spinner is built after the feature ids are read, because its entries are derived
        // from them.
        initFeaturesSpinner();
        initWebView();

        // setup the action bar

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(mTitle);

        // display the selection for the first feature

        getSpinner(R.id.input_features).setSelection(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home/up button is handled here; it closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void doFinish() {
        L.d(LOG_TAG, "doFinish...");
        finish();
    }

    /**
     * Each feature id becomes one display name in order, keeping positions aligned with
     * mFeatureIds; a failed lookup shows a feature:<id> placeholder in that slot.
     */
    private void initFeaturesSpinner() {

        ArrayAdapter<String> spinnerValues =
                new ArrayAdapter<>(this, R.layout.differences_spinner_item, android.R.id.text1);
        spinnerValues.setDropDownViewResource(R.layout.differences_spinner_dropdown);

        for (Integer featureId : mFeatureIds) {
            spinnerValues.add(getFeatureDisplayName(featureId));
        }

        Spinner spinner = getSpinner(R.id.input_features);
        spinner.setAdapter(spinnerValues);
        // Each selection is forwarded with its position, which indexes mFeatureIds to pick the
        // feature to display.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSpinnerSelection(position, id);
            }

            public void onNothingSelected(AdapterView<?> parent) {}

        });

        spinner.setEnabled(true);
    }

    private void initWebView() {

        WebView webView = (WebView)findViewById(R.id.web_view);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes the view skip its cache and load every resource fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // NB: API version ones needs checking before setLayerType() can be called
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat and newer render with a hardware layer, Honeycomb up to KitKat uses a
            // software layer, and older releases keep the default.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void updateWebView(final String data) {

        L.d(LOG_TAG, "updateWebView...");

        // NB: Need to run on UI thread because we're called from an AsyncTask
        runOnUiThread(new Runnable() {

            public void run() {
                WebView webView = (WebView) findViewById(R.id.web_view);
                // The base URL points at the resources/ asset folder, so relative references in
                // the generated HTML resolve against app assets.
                webView.loadDataWithBaseURL(AssetsUtils.getAssetUrl("resources/"), data, MIME_TEXT_HTML, CHARSET_UTF8, null);
            }

        });
    }

    /**
     * Receives the task outcome after the dialog is dismissed; it only logs, so a failed page
     * build leaves the previous page in the web view.
     */
    private void onResult(Boolean result) {
        L.d(LOG_TAG, "onResult, result: " + result);
    }

    private void onSpinnerSelection(int position, long id) {

        L.d(LOG_TAG, "onSpinnerSelection, position: " + position);

        DisplayDifferencesTask task = new DisplayDifferencesTask(this);
        // The feature id is set before execute because onPreExecute, which runs inside execute,
        // reads it for the dialog message.
        task.mFeatureId = mFeatureIds.get(position);
        task.execute();
    }

    // Get the 'display name' for an entity

    private String getEntityDisplayName(int entityId) {

        // Uses the italicised name variant when the player config asks for it; a SQLException
        // yields the placeholder entity:<id>, so one failed lookup does not abort the page.
        try {

            Entity entity = getHelper().getEntityDao().getEntity(entityId);

            if (LucidPlayerConfig.italiciseOtherNames()) {
                return NameUtils.getEntityDisplayNameItalicised(entity);
            }
            else
            {
                return NameUtils.getEntityDisplayName(entity);
            }
        }
        catch (SQLException e) {

            L.e(LOG_TAG, "exception: " + e.getMessage(), e);

            return "entity:" + entityId;
        }
    }

    // Get the 'display name' for a feature

    private String getFeatureDisplayName(Integer featureId) {

        // Builds a breadcrumb of group names by following groupId links. A feature with a list
        // name returns it directly. Otherwise, for a positive group id, each parent's name is
        // prepended with " > " until a parent with a list name is reached (that list name becomes
        // the first part) or a parent's group id is -1. Example: feature Colour in group Flower,
        // whose group id is -1, yields "Flower > Colour".
        try {

            Feature feature = getHelper().getFeatureDao().getFeature(featureId);
            if (feature.hasListName()) {
                return feature.getListName();
            }

            if (feature.getGroupId() > 0) {

                StringBuilder feat = new StringBuilder();
                feat.append(feature.getName());

                // Insert all higher level group names
                while (feature.getGroupId() != -1) {

                    // Reassigning feature moves one level up, so the loop test reads the parent's
                    // group id next.
                    feature = getHelper().getFeatureDao().getFeature(feature.getGroupId());
                    if (feature.hasListName()) {
                        String listName = feature.getListName();
                        feat.insert(0, listName.concat(" > "));
                        break;
                    }

                    String name = feature.getName();
                    feat.insert(0, name.concat(" > "));
                }

                return feat.toString();
            }
            else {
                // Features with no positive group id return their plain name.
                return feature.getName();
            }
        }
        catch (SQLException e) {

            L.e(LOG_TAG, "exception: " + e.getMessage(), e);

            return "feature:" + featureId;
        }
    }

    /**
     * Task used to add entity differences for a specific feature.
     */
    private class DisplayDifferencesTask extends AsyncTask<Void, Void, Boolean> {

        private static final int DELAY = 500;

        /**
         * Set by the activity before execute; read by onPreExecute and by the background build.
         */
        private Integer mFeatureId;

        private boolean mFinished;

        private Context mContext;

        /**
         * Guards the finished flag and the dialog dismissal in onFinished.
         */
        private final Object lock = new Object();

        public DisplayDifferencesTask(Context context) {
            mContext = context;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return prepareDifferences();
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog naming the feature appears
         * before any database work starts.
         */
        @Override
        protected void onPreExecute() {
            String message = getString(R.string.differences_status_preparing,
                    NameUtils.getFeatureName(mFeatureId));
            showProgressDialog(message);
        }

        private void showProgressDialog(String message) {

            Timber.d("showProgressDialog: %s", message);

            // This tag must match the one dismissProgressDialog looks up, or the dialog would stay
            // open.
            final String PROGRESS_TAG = "dialog_progress";

            Bundle args = new Bundle();
            args.putString(DialogConstants.ARG_TITLE, getString(R.string.dialog_please_wait));
            args.putString(DialogConstants.ARG_MESSAGE, message);

            ProgressDialog fragment = new ProgressDialog();
            fragment.setArguments(args);

            FragmentManager manager = getSupportFragmentManager();
            fragment.show(manager, PROGRESS_TAG);
        }

        private void dismissProgressDialog() {

            final String PROGRESS_TAG = "dialog_progress";

            FragmentManager fragmentManager = getSupportFragmentManager();
            // A missing fragment is tolerated, so dismissing when no dialog is shown does nothing.
            Fragment f = fragmentManager.findFragmentByTag(PROGRESS_TAG);
            if (f != null) {
                DialogFragment fragment = (DialogFragment) f;
                fragment.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            L.d(LOG_TAG, "onPostExecute...");

            onFinished(result);
        }

        /**
         * A cancelled task still dismisses the dialog and reports false.
         */
        @Override
        protected void onCancelled(Boolean result) {

            L.d(LOG_TAG, "onCancelled...");

            onFinished(false);
        }

        /**
         * Both completion paths funnel here, so the dialog is dismissed whether the task succeeds,
         * fails or is cancelled.
         */
        private void onFinished(Boolean result) {

            L.d(LOG_TAG, "onResult, result: " + result);

            synchronized (lock) {
                mFinished = true;
                dismissProgressDialog();
            }

            DifferencesActivity.this.onResult(result);
        }

        /**
         * Builds the page on the worker thread. Each entity gets a paragraph with its bold name
         * and, if non-empty, an indented score description chosen by feature type. The html/body
         * wrapper is added after the loop by inserting at index 0, so an empty entity list still
         * yields an empty page. Any exception returns false before updateWebView, leaving the view
         * unchanged.
         */
        private Boolean prepareDifferences() {

            L.d(LOG_TAG, "prepareDifferences, featureId: " + mFeatureId);

            try {

                StringBuffer sb = new StringBuffer();

                // The feature type is read once, since it is the same for every entity.
                byte featureType = getHelper().getFeatureDao().getFeatureType(mFeatureId);

                for (Integer entityId : mEntityIds) {

                    // Each entity's block is one paragraph: a name line followed by the optional
                    // indented description.
                    sb.append("<p>");

                    // &#58; is an HTML-encoded colon after the bold entity name.
                    String entityName = "<strong>" + getEntityDisplayName(entityId) + "</strong>&#58;";

                    String span = "<span>" + entityName + "</span><br/>";

                    sb.append(span);
                    String value = "";
                    // feature type 2 is numeric
                    if (featureType == 2) {
                        value = formatNumericDesc(mFeatureId, entityId);
                    }
                    else {
                        value = formatNormalDesc(mFeatureId, entityId);
                    }

                    // An empty value comes from a formatting exception; the description span is
                    // then left out and only the name shows.
                    if (StringUtils.isNotEmpty(value)) {
                        sb.append("<span style='padding-left:1em;'>" + value + "</span>");
                    }
                    sb.append("</p>");
                }

                sb.insert(0, "<html><body>");
                sb.append("</body></html>");

                // The finished page is handed over from the worker thread; the load itself happens
                // later on the UI thread.
                updateWebView(sb.toString());
            }
            catch (Exception e) {

                L.e(LOG_TAG, "Exception: " + e.getMessage(), e);

                return false;
            }

            return true;
        }

        /**
         * Turns the entity's normal scores for the feature into a readable list. Values 1, 2, 4
         * and 8/16 map to the plain state name or to the name with a (rarely), (?) or (by
         * misinterpretation) suffix; other values are dropped. SparseArray keeps entries sorted by
         * state id, and a second score for the same state replaces the first. No kept scores gives
         * (not scored); an exception gives an empty string.
         */
        private String formatNormalDesc(Integer featureId, Integer entityId) {

            try {

                SparseArray<String> states = new SparseArray<>();

                List<NormalScore> scores = getHelper().getNormalScoreDao().getByFeatureIdEntityId(featureId, entityId);
                for (NormalScore score : scores) {

                    byte value = score.getValue();
                    switch (value) {

                        case 1:
                            states.put(score.getStateId(), NameUtils.getStateName(score.getStateId()));
                            break;

                        case 2:
                            String stateName = NameUtils.getStateName(score.getStateId()) + " (rarely)";
                            states.put(score.getStateId(), stateName);
                            break;

                        case 8:
                        case 16:
                            stateName = NameUtils.getStateName(score.getStateId()) + " (by misinterpretation)";
                            states.put(score.getStateId(), stateName);
                            break;

                        case 4:
                            stateName = NameUtils.getStateName(score.getStateId()) + " (?)";
                            states.put(score.getStateId(), stateName);
                            break;

                        default:
                            // Ignore other values
                            break;
                    }
                }

                StringBuffer sb = new StringBuffer();

                if (states.size() > 0) {

                    // Joins the entries with commas and puts "or " before the last one: states
                    // Red, Blue and Green give "Red, Blue, or Green", and two states give "Red, or
                    // Blue".
                    for (int i = 0; i < states.size(); i++) {

                        int key = states.keyAt(i);

                        if (i > 0) {
                            sb.append(", ");
                            if (i + 1 >= states.size()) {
                                sb.append("or ");
                            }
                        }

                        sb.append(states.get(key));
                    }

                    return sb.toString();
                } else {
                    return "(not scored)";
                }
            }
            catch (Exception e) {

                L.e(LOG_TAG, "Exception: " + e.getMessage(), e);

                return "";
            }
        }

        /**
         * Works like the normal listing, but each score with value 1 or 8 becomes a range string,
         * value 4 adds a bare (?), and entries keep the DAO's order in a plain list. Units are
         * appended once after the whole list, and only when at least one value 1 or 8 range is
         * present, so a list of only (?) gets no units.
         */
        private String formatNumericDesc(Integer featureId, Integer entityId) {

            try {

                List<String> states = new ArrayList<>();

                boolean hasValue = false;

                // The feature is loaded only for its units.
                Feature feature = getHelper().getFeatureDao().getFeature(featureId);
                List<NumericScore> scores = getHelper().getNumericScoreDao().getScores(featureId, entityId);
                for (NumericScore score : scores) {

                    byte value = score.getValue();
                    switch (value) {

                        case 1:
                            hasValue = true;
                            states.add(getNumericScoreString(score));
                            break;

                        case 8:
                            hasValue = true;
                            states.add(getNumericScoreString(score).concat(" (by misinterpretation)"));
                            break;

                        case 4:
                            states.add("(?)");
                            break;

                        default:
                            // Ignore other values
                            break;
                    }
                }

                StringBuffer sb = new StringBuffer();

                if (states.size() > 0) {

                    for (int i = 0; i < states.size(); i++) {

                        if (i > 0) {
                            sb.append(", ");

                            if (i+1 >= states.size()) {
                                sb.append("or ");
                            }
                        }

                        sb.append(states.get(i));
                    }
                    if (StringUtils.isNotBlank(feature.getUnits()) && hasValue) {
                        sb.append(" " + feature.getUnits());
                    }
                    return sb.toString();
                } else {
                    return "(not scored)";
                }
            }
            catch (Exception e) {

                L.e(LOG_TAG, "Exception: " + e.getMessage(), e);

                return "";
            }
        }

        /**
         * Formats a range as normalMin-normalMax, adding bracketed outer limits only where they
         * differ from the normal ones. Example: outsideMin 1.0, normalMin 2.0, normalMax 5.0,
         * outsideMax 5.0 gives (1.0-)2.0-5.0. When both outer limits equal the normal ones, it is
         * just 2.0-5.0.
         */
        private String getNumericScoreString(NumericScore score) {

            StringBuffer sb = new StringBuffer();

            // Double.compare tests exact equality, so outer limits differing by any amount get
            // their bracket.
            int compare = Double.compare(score.getOutsideMin(), score.getNormalMin());
            if (compare != 0) {

                String outsideMin = Double.toString(score.getOutsideMin());
                sb.append("(" + outsideMin + "-)");
            }

            String normalMin = Double.toString(score.getNormalMin());
            sb.append(normalMin);

            sb.append("-");

            String normalMax = Double.toString(score.getNormalMax());
            sb.append(normalMax);

            compare = Double.compare(score.getNormalMax(), score.getOutsideMax());
            if (compare != 0) {

                String outsideMax = Double.toString(score.getOutsideMax());
                sb.append("(-" + outsideMax + ")");
            }

            return sb.toString();
        }

    }

    /**
     * Casts without checking, so resId must name a Spinner in the current layout.
     */
    private Spinner getSpinner(int resId) {
        return (Spinner) findViewById(resId);
    }

}
