/*
 * Binds the consultation-details fragment layout, whose root is a SwipeRefreshLayout containing
 * cards, ConstraintLayout Groups, ImageViews, LinearLayouts, two CollapsingRichViewer instances,
 * two RecyclerViews and several TextViews. inflate creates the tree and passes its root to bind.
 * bind resolves twenty children by id, reuses the root itself for srlContainer, and throws naming
 * the first missing id. The constructor is private and only bind calls it, after every lookup
 * succeeds, so each of the twenty-one public fields is non-null in any instance.
 */
package com.renvirix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvirix.R;
import com.renvirix.richeditor.colapsing_viewer.CollapsingRichViewer;
import com.google.android.material.card.MaterialCardView;

public final class FragmentConsultationDetailsBinding implements ViewBinding {
  /**
   * Same object as srlContainer; bind assigns both from the one root view.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MaterialCardView cvColleagues;

  @NonNull
  public final MaterialCardView cvDescriptionParents;

  @NonNull
  public final MaterialCardView cvDescriptionTeachers;

  @NonNull
  public final MaterialCardView cvParticipants;

  /**
   * Looked up by id like the other children; a ConstraintLayout Group is a helper that refers to
   * other views by id rather than containing them.
   */
  @NonNull
  public final Group groupColleaguesParticipants;

  @NonNull
  public final Group groupDescriptionTeachers;

  /**
   * The ImageViews, LinearLayouts and CollapsingRichViewers come in parents/teachers pairs, and
   * each member of a pair is resolved by its own id.
   */
  @NonNull
  public final ImageView ivShowDescriptionParents;

  @NonNull
  public final ImageView ivShowDescriptionTeachers;

  @NonNull
  public final LinearLayout llDescriptionParents;

  @NonNull
  public final LinearLayout llDescriptionTeachers;

  @NonNull
  public final CollapsingRichViewer reDescriptionParents;

  @NonNull
  public final CollapsingRichViewer reDescriptionTeachers;

  @NonNull
  public final RecyclerView rvColleaguesList;

  @NonNull
  public final RecyclerView rvParticipantsList;

  /**
   * Not found by id: bind fills it with the root view, so it is identical to getRoot().
   */
  @NonNull
  public final SwipeRefreshLayout srlContainer;

  @NonNull
  public final TextView tvColleaguesLabel;

  @NonNull
  public final TextView tvDescriptionParentsLabel;

  @NonNull
  public final TextView tvDescriptionTeachersLabel;

  @NonNull
  public final TextView tvParticipantsLabel;

  @NonNull
  public final TextView tvViewAllColleagues;

  @NonNull
  public final TextView tvViewAllParticipants;

  /**
   * Private; the arguments arrive from bind in the same order as the fields, after all lookups
   * have succeeded.
   */
  private FragmentConsultationDetailsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialCardView cvColleagues, @NonNull MaterialCardView cvDescriptionParents,
      @NonNull MaterialCardView cvDescriptionTeachers, @NonNull MaterialCardView cvParticipants,
      @NonNull Group groupColleaguesParticipants, @NonNull Group groupDescriptionTeachers,
      @NonNull ImageView ivShowDescriptionParents, @NonNull ImageView ivShowDescriptionTeachers,
      @NonNull LinearLayout llDescriptionParents, @NonNull LinearLayout llDescriptionTeachers,
      @NonNull CollapsingRichViewer reDescriptionParents,
      @NonNull CollapsingRichViewer reDescriptionTeachers, @NonNull RecyclerView rvColleaguesList,
      @NonNull RecyclerView rvParticipantsList, @NonNull SwipeRefreshLayout srlContainer,
      @NonNull TextView tvColleaguesLabel, @NonNull TextView tvDescriptionParentsLabel,
      @NonNull TextView tvDescriptionTeachersLabel, @NonNull TextView tvParticipantsLabel,
      @NonNull TextView tvViewAllColleagues, @NonNull TextView tvViewAllParticipants) {
    // Plain assignment; no view is checked again here because bind already guaranteed every
    // argument is non-null.
    this.rootView = rootView;
    this.cvColleagues = cvColleagues;
    this.cvDescriptionParents = cvDescriptionParents;
    this.cvDescriptionTeachers = cvDescriptionTeachers;
    this.cvParticipants = cvParticipants;
    this.groupColleaguesParticipants = groupColleaguesParticipants;
    this.groupDescriptionTeachers = groupDescriptionTeachers;
    this.ivShowDescriptionParents = ivShowDescriptionParents;
    this.ivShowDescriptionTeachers = ivShowDescriptionTeachers;
    this.llDescriptionParents = llDescriptionParents;
    this.llDescriptionTeachers = llDescriptionTeachers;
    this.reDescriptionParents = reDescriptionParents;
    this.reDescriptionTeachers = reDescriptionTeachers;
    this.rvColleaguesList = rvColleaguesList;
    this.rvParticipantsList = rvParticipantsList;
    this.srlContainer = srlContainer;
    this.tvColleaguesLabel = tvColleaguesLabel;
    this.tvDescriptionParentsLabel = tvDescriptionParentsLabel;
    this.tvDescriptionTeachersLabel = tvDescriptionTeachersLabel;
    this.tvParticipantsLabel = tvParticipantsLabel;
    this.tvViewAllColleagues = tvViewAllColleagues;
    this.tvViewAllParticipants = tvViewAllParticipants;
  }

  /**
   * Returns the SwipeRefreshLayout root, the same reference as srlContainer.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsultationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsultationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, because inflate with attachToRoot true would return the
    // parent and bind needs this layout's own root.
    View root = inflater.inflate(R.layout.fragment_consultation_details, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; otherwise a NullPointerException
      // is thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsultationDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first writes its resource id to id. The first lookup returning null breaks out,
    // leaving id pointing at the absent view and skipping all later lookups. For example, if
    // cv_colleagues through rv_participants_list are all present but tv_colleagues_label is
    // missing, id ends as R.id.tv_colleagues_label and tv_description_parents_label onward is
    // never searched.
    missingId: {
      id = R.id.cv_colleagues;
      MaterialCardView cvColleagues = ViewBindings.findChildViewById(rootView, id);
      if (cvColleagues == null) {
        break missingId;
      }

      id = R.id.cv_description_parents;
      MaterialCardView cvDescriptionParents = ViewBindings.findChildViewById(rootView, id);
      if (cvDescriptionParents == null) {
        break missingId;
      }

      id = R.id.cv_description_teachers;
      MaterialCardView cvDescriptionTeachers = ViewBindings.findChildViewById(rootView, id);
      if (cvDescriptionTeachers == null) {
        break missingId;
      }

      id = R.id.cv_participants;
      MaterialCardView cvParticipants = ViewBindings.findChildViewById(rootView, id);
      if (cvParticipants == null) {
        break missingId;
      }

      id = R.id.group_colleagues_participants;
      // The Group is resolved through the same child search as ordinary views, so it must exist in
      // the inflated tree.
      Group groupColleaguesParticipants = ViewBindings.findChildViewById(rootView, id);
      if (groupColleaguesParticipants == null) {
        break missingId;
      }

      id = R.id.group_description_teachers;
      Group groupDescriptionTeachers = ViewBindings.findChildViewById(rootView, id);
      if (groupDescriptionTeachers == null) {
        break missingId;
      }

      id = R.id.iv_show_description_parents;
      ImageView ivShowDescriptionParents = ViewBindings.findChildViewById(rootView, id);
      if (ivShowDescriptionParents == null) {
        break missingId;
      }

      id = R.id.iv_show_description_teachers;
      ImageView ivShowDescriptionTeachers = ViewBindings.findChildViewById(rootView, id);
      if (ivShowDescriptionTeachers == null) {
        break missingId;
      }

      id = R.id.ll_description_parents;
      LinearLayout llDescriptionParents = ViewBindings.findChildViewById(rootView, id);
      if (llDescriptionParents == null) {
        break missingId;
      }

      id = R.id.ll_description_teachers;
      LinearLayout llDescriptionTeachers = ViewBindings.findChildViewById(rootView, id);
      if (llDescriptionTeachers == null) {
        break missingId;
      }

      id = R.id.re_description_parents;
      // CollapsingRichViewer is found and cast the same way as the platform view types.
      CollapsingRichViewer reDescriptionParents = ViewBindings.findChildViewById(rootView, id);
      if (reDescriptionParents == null) {
        break missingId;
      }

      id = R.id.re_description_teachers;
      CollapsingRichViewer reDescriptionTeachers = ViewBindings.findChildViewById(rootView, id);
      if (reDescriptionTeachers == null) {
        break missingId;
      }

      id = R.id.rv_colleagues_list;
      RecyclerView rvColleaguesList = ViewBindings.findChildViewById(rootView, id);
      if (rvColleaguesList == null) {
        break missingId;
      }

      id = R.id.rv_participants_list;
      RecyclerView rvParticipantsList = ViewBindings.findChildViewById(rootView, id);
      if (rvParticipantsList == null) {
        break missingId;
      }

      // srlContainer is not searched for; the root is cast directly. This cast sits between
      // lookups, so a root that is not a SwipeRefreshLayout throws ClassCastException here even
      // when a later view is also missing, and that missing id is never reported.
      SwipeRefreshLayout srlContainer = (SwipeRefreshLayout) rootView;

      // Lookups resume after the root cast with the four label TextViews and then the two view-all
      // TextViews.
      id = R.id.tv_colleagues_label;
      TextView tvColleaguesLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvColleaguesLabel == null) {
        break missingId;
      }

      id = R.id.tv_description_parents_label;
      TextView tvDescriptionParentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionParentsLabel == null) {
        break missingId;
      }

      id = R.id.tv_description_teachers_label;
      TextView tvDescriptionTeachersLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionTeachersLabel == null) {
        break missingId;
      }

      id = R.id.tv_participants_label;
      TextView tvParticipantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvParticipantsLabel == null) {
        break missingId;
      }

      id = R.id.tv_view_all_colleagues;
      TextView tvViewAllColleagues = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAllColleagues == null) {
        break missingId;
      }

      // Last lookup; only after it succeeds can the constructor be reached.
      id = R.id.tv_view_all_participants;
      TextView tvViewAllParticipants = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAllParticipants == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; because srlContainer came from the same
      // root, both fields hold one object.
      return new FragmentConsultationDetailsBinding((SwipeRefreshLayout) rootView, cvColleagues,
          cvDescriptionParents, cvDescriptionTeachers, cvParticipants, groupColleaguesParticipants,
          groupDescriptionTeachers, ivShowDescriptionParents, ivShowDescriptionTeachers,
          llDescriptionParents, llDescriptionTeachers, reDescriptionParents, reDescriptionTeachers,
          rvColleaguesList, rvParticipantsList, srlContainer, tvColleaguesLabel,
          tvDescriptionParentsLabel, tvDescriptionTeachersLabel, tvParticipantsLabel,
          tvViewAllColleagues, tvViewAllParticipants);
    }
    // Reached only by a break. getResourceName turns the stored integer id into a readable
    // resource name, so the message names the view, for example ending in
    // id/tv_view_all_participants.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
