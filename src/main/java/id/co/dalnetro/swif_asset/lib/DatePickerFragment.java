/*
 * Shows a date picker dialog tied to one EditText and writes the chosen date back into it as
 * dd/MM/yyyy. The picker starts on today when the field is blank and on the field's own date
 * otherwise. The EditText comes from the one-argument constructor or, after the system recreates
 * the fragment, from the view id kept in the arguments.
 */
package id.co.dalnetro.swif_asset.lib;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    EditText editText;
    public DatePickerFragment() {

    }

    public DatePickerFragment(EditText editText) {
        this.editText = editText;
        // Kept so that a fragment the system recreates with the no-argument constructor finds the
        // field again.
        Bundle args = new Bundle();
        args.putInt("id", editText.getId());
        setArguments(args);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        int year,month,day;
        // With the no-argument constructor the field is looked up by the stored id, so that view
        // must be in the hosting activity's layout.
        if (editText == null) editText = getActivity().findViewById(getArguments().getInt("id"));

        if(editText.getText().toString().trim().equalsIgnoreCase("")){
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }else{
            // Non-blank text must follow the dd/MM/yyyy layout. Day comes from characters 0-2,
            // month from 3-5 minus one because the picker's months are zero-based, and year from
            // 6-10. Shorter or non-numeric text throws.
            day = Integer.parseInt(editText.getText().toString().trim().substring(0,2));
            month = Integer.parseInt(editText.getText().toString().trim().substring(3,5))-1;
            year = Integer.parseInt(editText.getText().toString().trim().substring(6,10));
        }

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, hence the +1. Padding keeps the exact layout that
        // onCreateDialog parses back.
        editText.setText(addZero(day)+"/"+addZero(month+1)+"/"+year);
    }

    /**
     * Pads values below 10 to two digits, for example 7 gives "07" and 12 stays "12".
     */
    private String addZero(int val){
        if(val<10){
            return "0"+val;
        }else {
            return val+"";
        }
    }
}
