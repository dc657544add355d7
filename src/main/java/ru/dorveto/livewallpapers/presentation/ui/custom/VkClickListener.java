package ru.dorveto.livewallpapers.presentation.ui.custom;

import android.os.Bundle;
import android.view.View;

import ru.dorveto.livewallpapers.parislwp.R;

/**
 * Click handler for one SocialPreference icon: it logs an "open_vk_link" analytics event with an
 * empty bundle, then opens the vk_link string through openSocialLink, which prefers the given app
 * package.
 */
final class VkClickListener implements View.OnClickListener {
    private SocialPreference preference;

    VkClickListener(SocialPreference preference) {
        this.preference = preference;
    }

    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        preference.analytics.logEvent("open_vk_link", bundle);

        SocialPreference.openSocialLink(
                preference.context,
                "com.vkontakte.android",
                preference.context.getString(R.string.vk_link)
        );
    }
}
