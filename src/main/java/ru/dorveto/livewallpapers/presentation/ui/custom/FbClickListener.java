/*
 * Click handler for one SocialPreference icon: it logs an "open_fb_link" analytics event with an
 * empty bundle, then opens the fb_link string through openSocialLink, which prefers the given app
 * package.
 */
package ru.dorveto.livewallpapers.presentation.ui.custom;

import android.os.Bundle;
import android.view.View;

import ru.dorveto.livewallpapers.parislwp.R;

final class FbClickListener implements View.OnClickListener {
    private SocialPreference preference;

    FbClickListener(SocialPreference preference) {
        this.preference = preference;
    }

    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        preference.analytics.logEvent("open_fb_link", bundle);
        SocialPreference.openSocialLink(
                preference.context,
                "com.facebook.katana",
                preference.context.getString(R.string.fb_link)
        );
    }
}
