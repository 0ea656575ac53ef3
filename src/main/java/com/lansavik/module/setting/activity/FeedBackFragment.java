/*
 * Single-message feedback form with a content box, a contact box and a commit menu item. loadData
 * binds the views, creates the feedback agent and its conversation, and enables push. On commit,
 * after a network check, the contact is stored under the key plain, the text is added to the
 * conversation, and this fragment is passed in as the callback. The callback b clears both boxes
 * and shows a success toast.
 */
package com.lansavik.module.setting.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.baseui.ui.BaseMenuFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.module.setting.SettingIds;
import com.lansavik.module.setting.SettingLayouts;
import com.lansavik.module.setting.SettingMenus;
import com.lansavik.module.setting.SettingStrings;
import com.umeng.fb.d_2;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackFragment extends BaseMenuFragment implements d_2 {

    EditText feedbackContent;

    TextView countText;

    private com.umeng.fb.a_2 feedbackAgent;

    private com.umeng.fb.d.a_2 conversation;

    private EditText contactInput;

    @Override
    protected int getLayoutId() {
        return SettingLayouts.layout_feedback;
    }

    @Override
    protected void loadData() {
        setMenuEnabled(true);
        countText = (TextView) findViewTyped(SettingIds.text_count);
        feedbackContent = (EditText) findViewTyped(SettingIds.edit_feedback_content);
        // ContentWatcher is given this fragment, so it can reach the package-private fields,
        // including countText.
        feedbackContent.addTextChangedListener(new ContentWatcher(this));
        contactInput = (EditText) findViewTyped(SettingIds.edit_feedback_contact);

        feedbackAgent = new com.umeng.fb.a_2(getHostActivity());
        conversation = feedbackAgent.b();
        feedbackAgent.c();

        feedbackAgent.e();
        PushAgent.getInstance(getHostActivity()).enable();
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(SettingMenus.menu_feedback_commit, menu);
        super.onCreateMenu(menu, inflater);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        boolean menuHandled;
        // Only the commit item is handled here. Any other id goes to the base class, and its
        // result is returned.
        if (item.getItemId() == SettingIds.menu_feedback_commit) {
            menuHandled = true;
            String content = feedbackContent.getText().toString().trim();
            String contact = contactInput.getText().toString().trim();
            // The send goes ahead only when this check returns true.
            if (getHostActivity().popNetworkDialogIfNeeded(SettingStrings.global_net_error)) {
                // Both inputs are trimmed first, so whitespace-only content counts as empty and
                // shows the input hint instead.
                if (content.length() > 0) {
                    com.umeng.fb.d.o userInfo = new com.umeng.fb.d.o();
                    Map<String, String> contactMap = userInfo.c();
                    if (contact == null)
                        contactMap = new HashMap<String, String>();
                    // The contact, which may be an empty string, goes under "plain" and the map is
                    // written back before the agent receives the user info.
                    contactMap.put("plain", contact);
                    userInfo.a(contactMap);
                    feedbackAgent.a(userInfo);
                    // The form is only cleared in b, not here, so the text stays on screen after
                    // these calls return.
                    conversation.a(content);
                    conversation.a(this);
                } else {
                    showToastRes(SettingStrings.setting_tips_input_feedback);
                }
            }
        } else {
            menuHandled = super.onMenuItemSelected(item);
        }
        return menuHandled;
    }

    @Override
    public void a(List<com.umeng.fb.d.m> list) {

    }

    @Override
    public void b(List<com.umeng.fb.d.m> list) {
        // Both boxes are cleared and the toast is shown however many items arrive; the list itself
        // is not read.
        feedbackContent.setText("");
        contactInput.setText("");
        showToastRes(SettingStrings.setting_send_success);
    }
}
