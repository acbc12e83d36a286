/*
 * Dialog fragment that asks the user for a value for one feature, whose id travels in the fragment
 * arguments. onCreateDialog builds the title from the feature's numeric range and its units, fills
 * the field with the input already stored when the feature is selected, and switches the field to
 * plain text input. Enter passes the trimmed text, unparsed, to the listener set through
 * setNumericInputListener. Cancel only dismisses the dialog.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.NumericInputListener;
import com.belbeza.lucid.mobile.app.utils.NumericUtils;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericRange;
import com.belbeza.lucid.mobile.core.utils.L;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;

/**
 * Android Dialog Fragment for showing the numeric input dialog
 *
 */
public class NumericInputDialog extends DialogFragment
{
    private final String LOG_TAG = NumericInputDialog.class.getSimpleName();

    private String mTitle;

    private EditText mNumericInput;

    private int mFeatureId;

    /**
     * When true, onCreateDialog switches the field to plain text without suggestions; onCreate
     * always sets it to true.
     */
    private boolean mForceTextInput = false;

    /**
     * May be null, in which case Enter closes the dialog and the input is dropped.
     */
    private NumericInputListener mNumericInputListener;

    public static NumericInputDialog newInstance(int featureId)
    {
        /**
         * Arguments containing the feature id
         */
        Bundle args = new Bundle();
        // The id goes in the arguments, not a field, so it is still there when the framework
        // recreates the fragment.
        args.putInt("feature_id", featureId);

        NumericInputDialog fragment = new NumericInputDialog();
        fragment.setArguments(args);

        return fragment;
    }

    public void setNumericInputListener(NumericInputListener listener)
    {
        mNumericInputListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // -1 when the fragment was created without arguments.
        mFeatureId = getArguments() != null ? getArguments().getInt("feature_id") : -1;
        
        // Always force text input
        mForceTextInput = true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View content = inflater.inflate(R.layout.numeric_input_dialog_fragment, null);

        mNumericInput = (EditText) content.findViewById(R.id.numeric_input);

        // An empty string when the feature isn't found or the query fails.
        String units = getFeatureUnits(mFeatureId);

        NumericRange range = NumericUtils.calculateRange(mFeatureId);

        // The range is shown only when the lower bound isn't the -1 value and the two bounds
        // differ. Example: lower 0, upper 10 and units "cm" give the bounds "0" and "10 cm"; the
        // units are added to the upper bound only.
        if (range.getLower() != -1 && range.getLower() != range.getUpper())
        {
            String lower = formatDouble(range.getLower());
            String upper = formatDouble(range.getUpper());

            if (StringUtils.isNotEmpty(units))
            {
                upper = upper.concat(" ".concat(units));
            }

            mTitle = getResources().getString(R.string.numeric_input_value_range, lower, upper);
        }
        else if (StringUtils.isNotEmpty(units))
        {
            mTitle = getResources().getString(R.string.numeric_input_value_units, units);
        }
        else
        {
            mTitle = getResources().getString(R.string.numeric_input_value);
        }

        // Pre-fills the field with the stored input for the feature, but only when the player key
        // marks that feature as selected and holds an input for it.
        if (getPlayerKey().isFeatureSelected(mFeatureId))
        {
            NumericInputHolder holder = getPlayerKey().getFeatureInput(mFeatureId);

            if (holder != null)
            {
                mNumericInput.setText(holder.toString());
            }
        }

        if (mForceTextInput)
        {
            // Overrides whatever input type the layout sets for the field.
            mNumericInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        builder.setTitle(mTitle);
        builder.setView(content);

        builder.setPositiveButton(R.string.button_enter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String input = mNumericInput.getText().toString();

                L.d(LOG_TAG, "onPositiveClick, input: " + input);

                if (mNumericInputListener != null)
                {
                    mNumericInputListener.onNumericInput(mFeatureId, input.trim());
                }
            }
        });

        builder.setNegativeButton(R.string.button_cancel, null);
        
        Dialog dialog = builder.create();

        // Touching outside doesn't dismiss the dialog; only the buttons or Back close it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
    
    /**
     * Get the units string for the given feature
     * 
     * @param featureID The feature ID
     * 
     * @return The feature units, or an empty string
     */
    private String getFeatureUnits(int featureID)
    {
        try
        {
            Feature feature = getHelper().getFeatureDao().getFeature(featureID);
            
            if (feature != null)
            {
                return feature.getUnits();                        
            }
        }
        catch (SQLException e)
        {
            L.e(LOG_TAG, "Exception getting feature.units: " + e.getMessage(), e);    
        }
        
        return "";
    }

    /**
     *
     * @param value The double value to be formatted
     * @return The String value
     */
    private String formatDouble(double value)
    {
        String format;

        // A zero remainder marks a whole number, which is printed without decimals: 5.0 gives "5"
        // and 2.5 gives "2.5".
        double mod = value % 1.0;

        if (mod != 0.0)
        {
            format = String.format("%s", value);
        }
        else
        {
            format = String.format("%.0f", value);
        }

        return format;
    }

    /**
     * Convenience method to get the PlayerKey from LucidPlayer.
     *
     * @return The PlayerKey
     */
    private static PlayerKey getPlayerKey()
    {
        return LucidPlayer.getInstance().getPlayerKey();
    }

    /**
     * Convenience method to get the DatabaseHelper from LucidPlayer.
     *
     * @return The DatabaseHelper
     */
    private static DatabaseHelper getHelper()
    {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }
}
