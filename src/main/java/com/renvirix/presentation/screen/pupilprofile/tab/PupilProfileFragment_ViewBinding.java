/*
 * Connects the pupil profile layout to a PupilProfileFragment: the constructor looks up each view
 * by id in the given root, stores it in the fragment's fields and attaches listeners that forward
 * edits, clicks, focus changes and spinner selections to the fragment's handler methods. It keeps
 * its own references to every view that got a listener, plus each TextWatcher instance. unbind()
 * uses those references to detach every listener and null both the fragment's fields and its own.
 * It must be called at most once, after construction.
 */
package com.renvirix.presentation.screen.pupilprofile.tab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvirix.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class PupilProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null here as its "already cleared"
   * marker.
   */
  private PupilProfileFragment target;

  /**
   * View references are held here as well as in the fragment, because unbind() nulls the
   * fragment's fields before it detaches listeners and still needs the views.
   */
  private View etFirstNameView;

  /**
   * Kept because removeTextChangedListener only removes the exact instance that was added.
   */
  private TextWatcher etFirstNameWatcher;

  private View etLastNameView;

  private TextWatcher etLastNameWatcher;

  private View etBirthdayView;

  private TextWatcher etBirthdayWatcher;

  private View etAddressView;

  private TextWatcher etAddressWatcher;

  private View etZipCodeView;

  private TextWatcher etZipCodeWatcher;

  private View etPlaceView;

  private TextWatcher etPlaceWatcher;

  private View etCountryView;

  private View etNotesView;

  private TextWatcher etNotesWatcher;

  private View genderEditView;

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong type. A layout
   * lacking, say, et_country therefore fails construction after the first-name, last-name,
   * birthday, address, zip-code and place listeners are already attached.
   */
  public PupilProfileFragment_ViewBinding(final PupilProfileFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message when the lookup fails.
    view = Utils.findRequiredView(source, R.id.et_first_name, "field 'etFirstName' and method 'onFirstNameChanged'");
    target.etFirstName = Utils.castView(view, R.id.et_first_name, "field 'etFirstName'", TextInputEditText.class);
    etFirstNameView = view;
    etFirstNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Android calls this for programmatic setText as well as typing, so the handler sees both.
        // Only the new text is passed; the start, before and count arguments are dropped.
        target.onFirstNameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etFirstNameWatcher);
    target.tilFirstName = Utils.findRequiredViewAsType(source, R.id.til_first_name, "field 'tilFirstName'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_last_name, "field 'etLastName' and method 'onLastNameChanged'");
    target.etLastName = Utils.castView(view, R.id.et_last_name, "field 'etLastName'", TextInputEditText.class);
    etLastNameView = view;
    etLastNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLastNameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etLastNameWatcher);
    target.tilLastName = Utils.findRequiredViewAsType(source, R.id.til_last_name, "field 'tilLastName'", TextInputLayout.class);
    // This field gets three listeners: click, focus change and text change.
    view = Utils.findRequiredView(source, R.id.et_birthday, "field 'etBirthday', method 'onBirthdayClicked', method 'onBirthdayFocusChanged', and method 'onBirthdayTextChanged'");
    target.etBirthday = Utils.castView(view, R.id.et_birthday, "field 'etBirthday'", TextInputEditText.class);
    etBirthdayView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap opens the birthday action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClicked();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p1, boolean p2) {
        // p2 is the new focus state, true on gaining focus and false on losing it.
        target.onBirthdayFocusChanged(p2);
      }
    });
    etBirthdayWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBirthdayTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etBirthdayWatcher);
    view = Utils.findRequiredView(source, R.id.et_address, "field 'etAddress' and method 'onAddressChanged'");
    target.etAddress = Utils.castView(view, R.id.et_address, "field 'etAddress'", TextInputEditText.class);
    etAddressView = view;
    etAddressWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAddressChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etAddressWatcher);
    view = Utils.findRequiredView(source, R.id.et_zip_code, "field 'etZipCode' and method 'onZipCodeChanged'");
    target.etZipCode = Utils.castView(view, R.id.et_zip_code, "field 'etZipCode'", TextInputEditText.class);
    etZipCodeView = view;
    etZipCodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onZipCodeChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etZipCodeWatcher);
    target.tilZipCode = Utils.findRequiredViewAsType(source, R.id.til_zip_code, "field 'tilZipCode'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_place, "field 'etPlace' and method 'onPlaceChanged'");
    target.etPlace = Utils.castView(view, R.id.et_place, "field 'etPlace'", TextInputEditText.class);
    etPlaceView = view;
    etPlaceWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPlaceChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etPlaceWatcher);
    target.tilPlace = Utils.findRequiredViewAsType(source, R.id.til_place, "field 'tilPlace'", TextInputLayout.class);
    // Country only gets a click listener, so text typed into it reaches no handler here.
    view = Utils.findRequiredView(source, R.id.et_country, "field 'etCountry' and method 'onSelectCountryClicked'");
    target.etCountry = Utils.castView(view, R.id.et_country, "field 'etCountry'", TextInputEditText.class);
    etCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCountryClicked();
      }
    });
    target.tilCountry = Utils.findRequiredViewAsType(source, R.id.til_country, "field 'tilCountry'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_notes, "field 'etNotes' and method 'onNotesChanged'");
    target.etNotes = Utils.castView(view, R.id.et_notes, "field 'etNotes'", TextInputEditText.class);
    etNotesView = view;
    etNotesWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNotesChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etNotesWatcher);
    view = Utils.findRequiredView(source, R.id.spinner_gender_edit, "field 'genderEdit' and method 'onGenderSelected'");
    target.genderEdit = Utils.castView(view, R.id.spinner_gender_edit, "field 'genderEdit'", Spinner.class);
    genderEditView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the selected position is forwarded; the row view, the item id and the
        // nothing-selected callback are ignored.
        target.onGenderSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p1) {
      }
    });
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
  }

  @Override
  public void unbind() {
    PupilProfileFragment target = this.target;
    // A second call throws rather than detaching listeners twice from views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets its destroyed view hierarchy be released while the
    // fragment itself lives on.
    target.etFirstName = null;
    target.tilFirstName = null;
    target.etLastName = null;
    target.tilLastName = null;
    target.etBirthday = null;
    target.etAddress = null;
    target.etZipCode = null;
    target.tilZipCode = null;
    target.etPlace = null;
    target.tilPlace = null;
    target.etCountry = null;
    target.tilCountry = null;
    target.etNotes = null;
    target.genderEdit = null;
    target.tvGender = null;

    ((TextView) etFirstNameView).removeTextChangedListener(etFirstNameWatcher);
    etFirstNameWatcher = null;
    etFirstNameView = null;
    ((TextView) etLastNameView).removeTextChangedListener(etLastNameWatcher);
    etLastNameWatcher = null;
    etLastNameView = null;
    // Birthday had click, focus and text listeners, so all three are removed before the reference
    // is dropped.
    etBirthdayView.setOnClickListener(null);
    etBirthdayView.setOnFocusChangeListener(null);
    ((TextView) etBirthdayView).removeTextChangedListener(etBirthdayWatcher);
    etBirthdayWatcher = null;
    etBirthdayView = null;
    ((TextView) etAddressView).removeTextChangedListener(etAddressWatcher);
    etAddressWatcher = null;
    etAddressView = null;
    ((TextView) etZipCodeView).removeTextChangedListener(etZipCodeWatcher);
    etZipCodeWatcher = null;
    etZipCodeView = null;
    ((TextView) etPlaceView).removeTextChangedListener(etPlaceWatcher);
    etPlaceWatcher = null;
    etPlaceView = null;
    etCountryView.setOnClickListener(null);
    etCountryView = null;
    ((TextView) etNotesView).removeTextChangedListener(etNotesWatcher);
    etNotesWatcher = null;
    etNotesView = null;
    ((AdapterView<?>) genderEditView).setOnItemSelectedListener(null);
    genderEditView = null;
  }
}
