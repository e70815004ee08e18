/*
 * Lets the user add a custom news link: it loads every stored NewsDetails record to build the
 * category choices, shows them in a single-choice dialog, and on save validates the form and
 * writes a new NewsDetails row. Two parallel lists back the picker: lst holds display names, and
 * lstCategeories holds matching "id~name" entries. The index chosen in the dialog is stored in
 * selectedCategoryIndex, and saveLink reads the id and name back from lstCategeories at that
 * index. The lists are filled in onCreateView, so the picker and save only work after the view is
 * created.
 */
package in.lorberel.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.activeandroid.query.Select;

import in.lorberel.News.R;
import in.lorberel.News.RootActivity;
import in.lorberel.model.AppConfiguration;
import in.lorberel.model.DevSupport;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.Helper;
import in.lorberel.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Host activities must implement OnFragmentInteractionListener, because onAttach casts the
 * activity to it.
 */
public class AddLinksFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button btnSave, btnCancel;
    EditText etPaperName, etCategory, etLink, etImageURL;
    private Context mCtx;
    private List<NewsDetails> mLstNews;
    /**
     * A value of -1 means no category has been chosen yet; saveLink refuses to save in that state
     * and resets it to -1 after a successful save.
     */
    private int selectedCategoryIndex = -1;
    /**
     * Entries have the form "id~name", for example "5~Sports", so saveLink can split out both
     * parts.
     */
    ArrayList<String> lstCategeories = new ArrayList<String>();
    /**
     * Display names only; this list backs mAdpDefault, so the dialog rows follow its order.
     */
    ArrayList<String> lst = new ArrayList<>();

    ArrayAdapter<String> mAdpDefault = null;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    AppConfiguration mAppConfig = new AppConfiguration();

    public AddLinksFragment() {
    }
    public static AddLinksFragment newInstance(String param1, String param2) {
        AddLinksFragment fragment = new AddLinksFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mCtx = getActivity();
        View root = inflater.inflate(R.layout.fragment_add_links, container, false);
        try {
            // All setup runs inside one try, so a failure at any step is only printed and the view
            // is returned with whatever was set up so far.
            mAppConfig = MyApplication.retriveConfig();
            mLstNews = new Select().from(NewsDetails.class).execute();
            for (NewsDetails mDtls : mLstNews) {
                lst.add(mDtls.getmCategeoryName());
                lstCategeories.add(mDtls.getmCategeoryId() + "~" + mDtls.getmCategeoryName());
            }
            // "My Links" is always offered, even when the table has no records, and gets a
            // matching "id~name" entry in lstCategeories below.
            lst.add("My Links");
            lst = (ArrayList<String>) Helper.removeDuplicates(lst);
            lstCategeories.add("2016~My Links");
            lstCategeories = (ArrayList<String>) Helper.removeDuplicates(lstCategeories);
            etCategory = (EditText) root.findViewById(R.id.et_category);
            // A null key listener blocks typing, so the category text can only come from the
            // dialog in selectCategory.
            etCategory.setKeyListener(null);
            etPaperName = (EditText) root.findViewById(R.id.et_paper_name);
            etLink = (EditText) root.findViewById(R.id.et_link);
            etImageURL = (EditText) root.findViewById(R.id.et_image_url);
            btnSave = (Button) root.findViewById(R.id.btn_save);
            btnCancel = (Button) root.findViewById(R.id.btn_cancel);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveLink();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.dismisKeypad(getActivity());
                    // Re-runs the drawer action stored in RootActivity.sSelectedMenu, which leaves
                    // this form for the previously selected screen without saving.
                    RootActivity.navigationView.setCheckedItem(RootActivity.sSelectedMenu);
                    RootActivity.navigationView.getMenu().performIdentifierAction(RootActivity.sSelectedMenu, 0);
                }
            });
            // The adapter wraps lst, so dialog position n shows lst.get(n).
            mAdpDefault = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice, lst);
            etCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectCategory();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a message naming the
            // activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: category chosen, paper name
     * present, link present, link matching Patterns.WEB_URL. A field error focuses the offending
     * EditText, while a missing category only shows a snackbar.
     */
    private void saveLink() {
        if (selectedCategoryIndex == -1) {
            Helper.showSnackBar(mCtx, "Please choose category", null, "", 0);
        } else if (etPaperName.getText().toString().equals("")) {
            etPaperName.requestFocus();
            etPaperName.setError("This field is required");
        } else if (etLink.getText().toString().equals("")) {
            etLink.requestFocus();
            etLink.setError("This field is required");
        } else if (!Patterns.WEB_URL.matcher(etLink.getText().toString()).matches()) {
            etLink.requestFocus();
            etLink.setError("Invalid link");
        } else {
            try {
                if(!etLink.getText().toString().contains("http://") && !etLink.getText().toString().contains("https://"))
                    etLink.setText("http://"+etLink.getText().toString().toLowerCase());

                // The stored entry at the chosen index is split on "~": "5~Sports" gives category
                // id 5 and name "Sports". A non-numeric id part throws NumberFormatException,
                // which is caught below and reported as a failure.
                NewsDetails mNewsDtls = new NewsDetails(Integer.parseInt(lstCategeories.get(selectedCategoryIndex).split("~")[0]),
                        lstCategeories.get(selectedCategoryIndex).split("~")[1], "", "", etPaperName.getText().toString(),
                        etLink.getText().toString(), "", etImageURL.getText().toString(), 0, "", generateUid(),false);
                Log.d("NEWS RECORD", mNewsDtls.toString());
                mNewsDtls.save();
                // Refreshes the static pager adapter in CategeoriesFragment after the new row is
                // saved.
                CategeoriesFragment.mSectionsPagerAdapter.notifyDataSetChanged();

                etLink.setText("");
                etImageURL.setText("");
                etPaperName.setText("");
                etCategory.setText("");
                // Clearing the fields and the index forces a fresh category choice before the next
                // save.
                selectedCategoryIndex = -1;
                // Moving focus to the root view takes it off the cleared fields before the keypad
                // is dismissed.
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                Helper.dismisKeypad(getActivity());
                Helper.showSnackBar(mCtx, "News link added successfully", null, "", 0);

                // Sends a DevSupport record that carries the saved link's text, device and app
                // info, the current time in milliseconds and the configured pool id.
                Helper.devSupport(mCtx, new DevSupport(Helper.getString(R.string.app_name, mCtx), "ADD_LINKS",
                        mNewsDtls.toString()+"~\n Device Info: "+Helper.getDevivceAndAppInfo(mCtx), ""+System.currentTimeMillis(), "", "",mAppConfig.getPoolID()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Helper.showSnackBar(mCtx, "Failed, please try again", null, "", 0);
            } catch (Exception e) {
                Helper.showSnackBar(mCtx, "Failed, please try again", null, "", 0);
            }
        }
    }
    public void selectCategory() {
        // Tapping a row stores its position as the category index and shows the matching name from
        // lst in the read-only field.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.setAdapter(mAdpDefault, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    selectedCategoryIndex = which;
                    etCategory.setText(lst.get(which));
                } catch (Exception e) {
                e.printStackTrace();
                }
                Log.e("Index", "" + which);
            }
        });
        builderSingle.show();
    }
    private String generateUid() {
        // Math.random() lies in [0, 1), so the result lies between 1000000000 and 9999999999 and
        // always has ten digits; for example 0.5 gives 4500000000 + 1000000000 = 5500000000.
        long mUid = (long) Math.floor(Math.random() * 9000000000L) + 1000000000L;
        return String.valueOf(mUid);
    }
}
