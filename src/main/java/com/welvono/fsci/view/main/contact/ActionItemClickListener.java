/*
 * Turns a tap on a contact-editor action row into an editor operation. The tapped row's
 * LabeledIconItem supplies an integer action code, and a switch maps each handled code to one
 * analytics event under category CAT_CONTACTEDIT plus one or more calls on the ContactEditFragment
 * given at construction. Flag-changing codes write a per-contact boolean preference and then
 * refresh the editor. Three codes are gated by AppUtils.isActivated and show a message instead of
 * acting when it returns true.
 */
package com.welvono.fsci.view.main.contact;

import android.view.View;
import android.widget.AdapterView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.model.menu.LabeledIconItem;

/**
 * Keeps no state besides the editor it was built for, so one instance can serve every row of the
 * list.
 */
class ActionItemClickListener implements AdapterView.OnItemClickListener {
    final ContactEditFragment contactEditor;

    ActionItemClickListener(ContactEditFragment contactEditor) {
        this.contactEditor = contactEditor;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        // The casts require the list's adapter to be an ActionListAdapter and the item at arg2 to
        // be a LabeledIconItem. That adapter's header rows hold Strings, so the position must be
        // an item row.
        LabeledIconItem f = (LabeledIconItem) ((ActionListAdapter) arg0.getAdapter()).getItem(arg2);

        int action = f.getAction();

        // A code not listed here has no effect: nothing is tracked and the editor is untouched.
        // Each handled case logs its event before acting, so the event is recorded even if the
        // action that follows throws.
        switch (action) {
            case 4:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "selectTheme");
                contactEditor.openThemeList();
                break;

            case 22:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "unselectTheme");
                contactEditor.clearTheme();
                break;

            case 6:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "pictureEditContact");
                contactEditor.editInContacts();
                break;

            case 21:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "pictureGallery");
                contactEditor.openFeatureSelector();
                break;

            // Writes "blocked" = true for the editor's contact, then runs updateContactView before
            // setupOptionList, the same pair and order RefreshHandler runs, so the view and option
            // list are rebuilt after the stored flag changes. Cases 17, 19 and 20 follow this
            // pattern for unblocking and for the "ignored" flag.
            case 5:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "blockContact");
                ContactPreferences.putBooleanPref(contactEditor.getHostContext(), contactEditor.contact, "blocked", true);
                contactEditor.updateContactView();
                contactEditor.setupOptionList();
                break;

            case 17:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "unblockContact");
                ContactPreferences.putBooleanPref(contactEditor.getHostContext(), contactEditor.contact, "blocked", false);
                contactEditor.updateContactView();
                contactEditor.setupOptionList();
                break;

            case 19:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "ignoreContact");
                ContactPreferences.putBooleanPref(contactEditor.getHostContext(), contactEditor.contact, "ignored", true);
                contactEditor.updateContactView();
                contactEditor.setupOptionList();
                break;

            case 20:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "unignoreContact");
                ContactPreferences.putBooleanPref(contactEditor.getHostContext(), contactEditor.contact, "ignored", false);
                contactEditor.updateContactView();
                contactEditor.setupOptionList();
                break;

            case 18:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "contactFSL");
                contactEditor.addToHd3d();
                break;

            case 9:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "pictureFacebook");

                // When isActivated returns true, the freeNoFacebook message is shown and
                // openCameraFragment is not called. Cases 12 and 11 apply the same test before
                // opening the gallery fragment or clearing the Facebook id.
                if (AppUtils.isActivated(contactEditor.getHostContext()))
                    contactEditor.showText(R.string.freeNoFacebook);
                else
                    contactEditor.openCameraFragment();
                break;

            case 12:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "setFacebookSync");

                if (AppUtils.isActivated(contactEditor.getHostContext()))
                    contactEditor.showText(R.string.freeNoFacebook);
                else
                    contactEditor.openGalleryFragment();
                break;

            case 11:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "unsetFacebookSync");

                if (AppUtils.isActivated(contactEditor.getHostContext()))
                    contactEditor.showText(R.string.freeNoFacebook);
                else
                    contactEditor.clearFacebookId();
                break;

            // Each remaining code calls one editor method directly, with no gating and no
            // preference write.
            case 10:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "pictureDelete");
                contactEditor.deletePictures();
                break;

            case 7:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "pictureCamera");
                contactEditor.takeContactPicture();
                break;

            case 8:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "pictureSdCard");
                contactEditor.pickImage();
                break;

            case 13:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "videoCamera");
                contactEditor.captureVideo();
                break;

            case 14:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "videoSdCard");
                contactEditor.pickVideo();
                break;

            case 15:
                Analytics.trackEvent(contactEditor.getHostContext(), "CAT_CONTACTEDIT", "ACTION_BUTTON", "videoDelete");
                contactEditor.deleteVideo();
                break;

        }
    }
}
