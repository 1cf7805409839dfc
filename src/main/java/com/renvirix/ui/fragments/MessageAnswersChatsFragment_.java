package com.renvirix.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvirix.R;
import com.renvirix.data.facades.PersistenceFacade_;
import com.renvirix.data.facades.RemoteFacade_;
import com.renvirix.settings.SettingsFacade_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations-style subclass of {@link MessageAnswersChatsFragment} (written by hand, no
 * processor): it injects the facades, inflates the layout, binds the @ViewById fields by their ids
 * and then calls the @AfterViews method.
 */
public final class MessageAnswersChatsFragment_ extends MessageAnswersChatsFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        persistenceFacade = PersistenceFacade_.getInstance_(getActivity());
        remoteFacade = RemoteFacade_.getInstance_(getActivity());
        settingsFacade = SettingsFacade_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_message_anwers_chats, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        answersChatsRecyclerView = null;
        infoTextView = null;
        tlTabs = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        answersChatsRecyclerView = hasViews.internalFindViewById(R.id.answersChatsRecyclerView);
        infoTextView = hasViews.internalFindViewById(R.id.infoTextView);
        tlTabs = hasViews.internalFindViewById(R.id.tlTabs);
        init();
    }

    public static MessageAnswersChatsFragment_.FragmentBuilder_ builder() {
        return new MessageAnswersChatsFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<MessageAnswersChatsFragment_.FragmentBuilder_, MessageAnswersChatsFragment> {

        @Override
        public MessageAnswersChatsFragment build() {
            MessageAnswersChatsFragment_ fragment_ = new MessageAnswersChatsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
