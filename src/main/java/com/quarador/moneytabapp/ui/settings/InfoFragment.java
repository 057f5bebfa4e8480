/*
 * Shows one of two static text pages chosen by an integer type: 1 gives the about-us title and
 * content strings, and 2 gives the disclaimer ones. newInstance stores the type in the arguments,
 * onAttach reads it and sets the title, and onViewCreated later sets the body text from the same
 * type. Any other type leaves both the title and the text unset.
 */
package com.quarador.moneytabapp.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.binding.FragmentPrefAboutBinding;
import com.quarador.moneytabapp.ui.base.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InfoFragment extends BaseFragment {
    /**
     * Stays 0 when there are no arguments, which matches neither page.
     */
    private int type;
    private FragmentPrefAboutBinding binding;
    private HashMap<?, ?> viewCache;

    /**
     * Throws if used before onCreateView or after onDestroyView, when binding is null.
     */
    private final FragmentPrefAboutBinding getBinding() {
        Intrinsics.checkNotNull(this.binding);
        return this.binding;
    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            // getInt returns 0 when TYPE is missing.
            this.type = arguments.getInt("TYPE");
            int currentType = this.type;
            int titleRes;
            if(currentType != 1) {
                if(currentType != 2) {
                    // Types other than 1 and 2 set no title.
                    return;
                }

                titleRes = R.string.pref_title_disclaimer;
            } else {
                titleRes = R.string.pref_title_about_us;
            }

            this.setTitleFromResource(titleRes);
        }

    }

    @Override
    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = FragmentPrefAboutBinding.inflate(inflater, container, false);
        return this.getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view's binding; getBinding throws until a new view is created.
        this.binding = null;
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView contentView = this.getBinding().contextText;
        int currentType = this.type;
        int contentRes;
        if(currentType != 1) {
            // Other types leave the text as the layout defines it.
            if(currentType != 2) {
                return;
            }

            contentRes = R.string.pref_content_disclaimer;
        } else {
            contentRes = R.string.pref_content_about_us;
        }

        contentView.setText(contentRes);
    }

    @NotNull
    public static final Companion Companion = new Companion();

    public static final class Companion {
        @NotNull
        public final InfoFragment newInstance(int type) {
            InfoFragment fragment = new InfoFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("TYPE", type);
            fragment.setArguments(arguments);
            return fragment;
        }

        private Companion() {
        }
    }
}
