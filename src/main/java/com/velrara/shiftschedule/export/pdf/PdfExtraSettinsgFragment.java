/*
 * Wizard step that collects the PDF mode, the year and the number of months per page, then passes
 * them on in the arguments Bundle to SavePdfFragment. Views are looked up in onCreateView, and the
 * three spinners get their adapters in onActivityCreated, after those views exist. Choosing a mode
 * swaps the description text and shows or hides the months-per-page controls. getNextFragment
 * reads the current selections when the wizard moves forward.
 */
package com.velrara.shiftschedule.export.pdf;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrara.shiftschedule.R;
import com.velrara.shiftschedule.wizard.WizardFragment;

import java.util.Calendar;

public class PdfExtraSettinsgFragment extends Fragment implements WizardFragment {

    private Spinner monthsPerPage;
    private TextView monthsPerPageTv;
    private Fragment prevFragment;
    private Spinner selectYear;
    private Spinner pdfModeSelector;
    private TextView pfdModeDescription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pdf_extra_settings, container,
                false);

        pdfModeSelector = (Spinner) v.findViewById(R.id.pdf_mode);
        pfdModeDescription = (TextView) v.findViewById(R.id.pdf_extra_settings_description);

        selectYear = (Spinner) v.findViewById(R.id.pdf_select_year);
        monthsPerPage = (Spinner) v.findViewById(R.id.pdf_set_moths_per_page);
        monthsPerPageTv = (TextView) v.findViewById(R.id.pdf_set_months_per_page_tv);

        return v;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMonthsPerPageSelector();
        initSelectYear();
        initPdfModeSelector();
    }

    private void initMonthsPerPageSelector() {
        MonthsPerPageAdapter adapter = new MonthsPerPageAdapter(getActivity());
        monthsPerPage.setAdapter(adapter);
        // Index 5 in MonthsPerPageAdapter is "12", so twelve months per page is preselected.
        monthsPerPage.setSelection(5);
    }

    private void initSelectYear() {
        YearsAdapter adapter = new YearsAdapter();
        selectYear.setAdapter(adapter);
    }

    private void initPdfModeSelector() {
        String[] modeNames = getActivity().getResources().getStringArray(R.array.pdf_mode);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, modeNames);
        pdfModeSelector.setAdapter(adapter);
        pdfModeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 0 is the wall calendar, which hides the months-per-page controls. Position
            // 1 is the simple PDF, which shows them. Other positions change nothing.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        pfdModeDescription.setText(R.string.pdf_wall_calendar_description);
                        setMonthPerPageVisible(false);
                        break;
                    case 1:
                        pfdModeDescription.setText(R.string.pdf_simple_pdf_description);
                        setMonthPerPageVisible(true);
                        break;
                    default:
                }
            }

            // GONE rather than INVISIBLE, so the hidden spinner and its label take no space in the
            // layout.
            private void setMonthPerPageVisible(boolean visible) {
                int visibilityState = visible ? View.VISIBLE : View.GONE;
                monthsPerPage.setVisibility(visibilityState);
                monthsPerPageTv.setVisibility(visibilityState);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public Fragment getNextFragment() {
        Fragment nextFragment = new SavePdfFragment();
        Bundle bundle = getArguments();
        bundle.putString("pdfMode", getResources().getStringArray(R.array.pdf_mode_enum)[pdfModeSelector.getSelectedItemPosition()]);
        // The cast holds because YearsAdapter.getItem always returns an Integer.
        bundle.putInt("year", (Integer) selectYear.getSelectedItem());
        // The months value is written even in wall-calendar mode, where its spinner is hidden. It
        // keeps whatever was selected, by default 12.
        bundle.putInt("pdfMonthsPerPage",
                    Integer.valueOf((String) monthsPerPage.getSelectedItem()));
        nextFragment.setArguments(bundle);
        return nextFragment;
    }

    @Override
    public Fragment getPrevFragment() {
        return prevFragment;
    }

    @Override
    public void setPrevFragment(WizardFragment prevFragment) {
        this.prevFragment = (Fragment) prevFragment;
    }

    @Override
    public int getNextButtonStringId() {
        return R.string.next;
    }

    @Override
    public int getPrevButtonStringId() {
        return R.string.back;
    }

    @Override
    public int getWindowNameStringId() {
        return R.string.pdf_extra_settings;
    }

    /**
     * Offers only the counts 1, 2, 3, 4, 6 and 12. The items are strings, which getNextFragment
     * parses back with Integer.valueOf.
     */
    private static class MonthsPerPageAdapter extends ArrayAdapter {
        public MonthsPerPageAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
            String[] arr = {"1", "2", "3","4", "6", "12"};
            for (String s: arr) {
                super.add(s);
            }
        }
    }

    /**
     * The current year is read once, when the adapter is created. getItem derives each year from
     * the position.
     */
    private class YearsAdapter extends BaseAdapter {
        int currYear = Calendar.getInstance().get(Calendar.YEAR);

        private class ViewHolder {
            TextView year;
        }

        @Override
        public int getCount() {
            // There are 54 rows: two labelled rows followed by 52 numeric rows.
            return 54;
        }

        @Override
        public Object getItem(int position) {
            switch (position) {
                case 0: return currYear;
                case 1: return currYear + 1;
                // Position p maps to currYear + p - 4. Position 2 gives currYear - 2, position 4
                // gives currYear, and position 53 gives currYear + 49.
                default: return currYear + position - 4;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views carry their ViewHolder in the tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                holder.year = (TextView) convertView.findViewById(android.R.id.text1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String text;
            // The first two rows show localized labels in place of numbers, while getItem still
            // returns their numeric years.
            if (position == 0) {
                text = getString(R.string.this_year);
            } else if (position == 1) {
                text = getString(R.string.next_year);
            } else {
                text = String.valueOf(getItem(position));
            }

            holder.year.setText(text);

            return convertView;
        }
    }
}
