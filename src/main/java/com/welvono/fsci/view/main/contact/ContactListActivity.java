/*
 * Runs the app's main contact list. On a launcher start it starts the background service and
 * counts launches, and that count decides whether the intro, changelog or comment screen opens. On
 * every creation it warns when the other package variant is also installed. Saving a contact from
 * the list either hands a shared image to CropActivity or opens ContactDetailActivity with the
 * contact's id and type.
 */
package com.welvono.fsci.view.main.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.controller.service.ServiceLauncher;
import com.welvono.fsci.controller.service.Settings2;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.model.MissedCall;
import com.welvono.fsci.view.comment.CommentActivity;
import com.welvono.fsci.view.crop.CropActivity;
import com.welvono.fsci.view.intro.ChangelogActivity;
import com.welvono.fsci.view.intro.IntroActivity;
import com.welvono.fsci.view.main.AbstractContactListActivity;

import java.util.Date;

public class ContactListActivity extends AbstractContactListActivity implements ContactListener {
    @Override
    protected int getCurrentTabIndex() {
        return 0;
    }

    /**
     * The free build looks for the paid package name and the other build looks for the free one,
     * and both show the same twoVersion toast. Any exception from the lookup is swallowed, so the
     * list still opens.
     */
    private void checkDuplicateApps () {
        try {
            if (AppUtils.isFreePackage(this)) {
                if (AppUtils.isPackageInstalled(this, "com.renvalix.fsci"))
                    Toast.makeText(this, getString(R.string.twoVersion), Toast.LENGTH_LONG).show();
            } else {
                if (AppUtils.isPackageInstalled(this, "com.renvalix.fscifree"))
                    Toast.makeText(this, getString(R.string.twoVersion), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onContactSaved (ContactEntity contactEntity) {
        // When the inherited isActionSend flag is set, the saved contact is sent to CropActivity
        // together with the incoming intent's EXTRA_STREAM image, but only if isLimitReached
        // returns true; otherwise nothing happens.
        if (this.isActionSend) {
            if (isLimitReached(this)) {
                Uri imageUri = (Uri) getIntent().getExtras().getParcelable("android.intent.extra.STREAM");
                Intent cropIntent = new Intent(this, CropActivity.class);
                // The contact travels under bundleContactKey, the image as the intent data, and
                // the result returns with request code 1.
                cropIntent.putExtra(BundleKeys.bundleContactKey, contactEntity);
                cropIntent.setData(imageUri);
                this.startActivityForResult(cropIntent, 1);
            }
        } else {
            Bundle arguments = new Bundle();
            arguments.putLong("ARG_CONTACT_ID", contactEntity.getId());
            // ContactDetailActivity passes these extras on unchanged as its fragment's arguments;
            // type 0 marks a MiniContact and 1 any other ContactEntity.
            if (contactEntity instanceof MiniContact)
                arguments.putInt("ARG_CONTACT_TYPE", 0);
            else
                arguments.putInt("ARG_CONTACT_TYPE", 1);
            Intent detailIntent = new Intent(this, ContactDetailActivity.class);
            detailIntent.putExtras(arguments);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivity(detailIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact_list);

        // Only launcher starts (ACTION_MAIN) count as usage, so a share intent or a return from
        // another screen leaves the counter alone.
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            ServiceLauncher.start(this);
            int usageNumber = Settings2.getUsageNumber(this);
            if (usageNumber == 0)
                startActivity(new Intent(this, IntroActivity.class));
            else {
                // A stored changelog version of 0 never shows the changelog; any other stored
                // value shows it while it is below the installed version code.
                if ((Settings2.getChangeLogVersion(this) != 0)&&(Settings2.getChangeLogVersion(this)<AppUtils.getVersionCode(this))) {
                    startActivity(new Intent(this, ChangelogActivity.class));
                }
                // Every fifteenth launch after the first (counts 15, 30, 45 and so on) may show
                // the comment prompt, subject to canDisplayComment.
                if (usageNumber % 15 == 0)
                    if (Settings2.canDisplayComment(this)) {
                        Intent commentIntent = new Intent(this, CommentActivity.class);
                        commentIntent.putExtra("EXTRA_MANUAL", 0);
                        startActivity(commentIntent);
                    }
            }
            // The increment comes after the checks, so the very first launch reads 0 and sees the
            // intro.
            Settings2.incrementUsageNumber(this);
        }

        // Test kernel
        if (AppUtils.isKernelBuild(this)) {
            MissedCall[] calls = {new MissedCall("123456789", new Date()), new MissedCall("123", new Date()),
                    new MissedCall("987654321", new Date()), new MissedCall("321", new Date())};
        }
        // Runs on every creation, not only on launcher starts.
        checkDuplicateApps();
    }
}
