/*
 * Settings row with three tappable icons. Each icon has its own click listener that logs an
 * analytics event and opens a social link. analytics and context are package-private so those
 * listeners can reach them, and the static openSocialLink does the navigation for all three.
 */
package ru.dorveto.livewallpapers.presentation.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

import ru.dorveto.livewallpapers.parislwp.R;

public class SocialPreference extends Preference{
    FirebaseAnalytics analytics;
    Context context;

    public SocialPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // The analytics instance is created once here, and each icon's listener reuses it.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        ConstraintLayout view = (ConstraintLayout) mInflater.inflate(
                R.layout.social_preference_layout, null);
        ((ImageView) view.findViewById(R.id.vkImageView))
                .setOnClickListener(new VkClickListener(this));

        ((ImageView) view.findViewById(R.id.fbImageView))
                .setOnClickListener(new FbClickListener(this));

        ((ImageView) view.findViewById(R.id.instImageView))
                .setOnClickListener(new InstClickListener(this));
        return view;
    }

    public static void openSocialLink(Context context, String packageName, String link) {
        Uri uri = Uri.parse(link);
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to one package makes the link open in that app when it is
        // installed; startActivity throws when no activity in that package can handle it.
        openLinkIntent.setPackage(packageName);
        try {
            context.startActivity(openLinkIntent);
        } catch (Exception e) {
            // Retries the same link with no package set, so the system can pick any handler, such
            // as a browser. An exception from this second call is not caught here and reaches the
            // caller.
            Intent secondTry = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(secondTry);
        }
    }
}
