/*
 * Chat-style feedback screen: a list shows a fixed greeting followed by the stored conversation,
 * and a text box with a send button or send key posts new messages. On API 9 and up, loadData
 * creates the feedback agent and conversation, passes in this fragment as the callback, enables
 * push with FeedbackPushIntentService, and then rebuilds the list. Both callbacks append the
 * returned items through addReplies, which turns each item into a FeedbackItem row, notifies the
 * adapter and scrolls to the last row.
 */
package com.lansavik.module.setting.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lansavik.baseui.ui.BaseMenuFragment;
import com.lansavik.module.setting.SettingIds;
import com.lansavik.module.setting.SettingLayouts;
import com.lansavik.module.setting.SettingModule;
import com.lansavik.module.setting.adapter.FeedbackAdapter;
import com.lansavik.module.setting.adapter.FeedbackPushIntentService;
import com.lansavik.module.setting.model.FeedbackItem;
import com.umeng.fb.d_2;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackExFragment extends BaseMenuFragment implements d_2 {

    private ListView replyList;

    /**
     * This list is given to FeedbackAdapter in loadData. It is only changed in place, and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<FeedbackItem> replies = new ArrayList<FeedbackItem>();

    EditText feedbackContent;

    private com.umeng.fb.a_2 feedbackAgent;
    private com.umeng.fb.d.a_2 conversation;
    private FeedbackAdapter replyAdapter;

    @Override
    protected int getLayoutId() {
        return SettingLayouts.layout_feedback_custom;
    }

    @Override
    protected void loadData() {
        replyList = (ListView) findViewTyped(SettingIds.listview_reply);
        replyAdapter = new FeedbackAdapter(getHostActivity(), replies);
        replyList.setAdapter(replyAdapter);

        feedbackContent = (EditText) findViewTyped(SettingIds.text_feedback_content);
        feedbackContent.addTextChangedListener(new ReplyTextWatcher(this));

        View sendBtn = findViewTyped(SettingIds.btn_send);
        sendBtn.setOnClickListener(new SendClickListener(this));
        // sendFeedback is package-visible, so the click and key listeners built with this fragment
        // can call it.
        feedbackContent.setOnKeyListener(new SendKeyListener(this));

        // Below API 9 none of the library is set up and feedbackAgent and conversation stay null.
        // sendFeedback checks the same level before it uses them.
        if (Build.VERSION.SDK_INT >= 9) {
            com.umeng.fb.h.b.a(SettingModule.class.getPackage().getName());
            feedbackAgent = new com.umeng.fb.a_2(getHostActivity());
            conversation = feedbackAgent.b();
            conversation.a(this);
            feedbackAgent.c();
            feedbackAgent.e();
            PushAgent.getInstance(getHostActivity()).enable();
            com.umeng.fb.f.b.a(getHostActivity()).b(true);
            PushAgent.getInstance(getHostActivity()).setPushIntentServiceClass(FeedbackPushIntentService.class);

            // 添加欢迎语
            FeedbackItem feedbackItem = new FeedbackItem();
            feedbackItem.content = "您好!这里是WP8桌面客服留言中心,您可以给我们反馈产品问题,提出建议和意见.我们的成长离不开您的支持!";
            feedbackItem.isUser = false;
            // The greeting takes the time of the first stored item, so it is dated no later than
            // the history. For example, a first item at 1000 gives the greeting 1000. With no
            // history it gets the current time.
            List<com.umeng.fb.d.m> reList = conversation.a();
            if (reList != null && reList.size() > 0) {
                feedbackItem.time = reList.get(0).f;
            } else {
                feedbackItem.time = System.currentTimeMillis();
            }
            // Added before the history, so the greeting stays at index 0. The pager can make the
            // page's view again; the list then starts over from the stored conversation.
            replies.clear();
            replies.add(feedbackItem);
            // addReplies appends the stored history after the greeting and then notifies the
            // adapter and scrolls.
            addReplies(reList);
        }
    }

    @Override
    public void a(List<com.umeng.fb.d.m> list) {
        // Each callback list is appended as-is, after the rows already shown.
        addReplies(list);
    }

    @Override
    public void b(List<com.umeng.fb.d.m> list) {
        addReplies(list);
    }

    final void  sendFeedback() {
        // The keyboard is hidden first, even when the network check or empty text stops the send.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(feedbackContent.getWindowToken(), 0);
        String promtMessage = "网络连接遇到问题,请先检查网络设置";
        // The send only goes ahead when this check, given the prompt text, returns true.
        if (getHostActivity().popNetworkDialogIfNeeded(promtMessage)) {
            String content = feedbackContent.getText().toString().trim();
            if (content.length() > 0) {
                com.umeng.fb.d.o userInfo = new com.umeng.fb.d.o();
                userInfo.c();
                // The contact sent is always an empty string under "plain"; this screen has no
                // contact box.
                Map<String, String> contactMap = new HashMap<String, String>();
                contactMap.put("plain", "");
                userInfo.a(contactMap);
                // This is the same API gate as in loadData. Below 9 the agent is null, so only a
                // success toast is shown and nothing is sent.
                if (Build.VERSION.SDK_INT > 8) {
                    feedbackAgent.a(userInfo);
                    conversation.a(content);
                    conversation.a(this);
                    feedbackAgent.c();
                    // The box is cleared right away, without waiting for a callback.
                    feedbackContent.setText("");
                } else {
                    showToast("发送成功");
                }
            } else {
                showToast("请输入您的反馈！");
            }
        }
    }

    /**
     * 添加友盟反馈SDK回复的内容
     */
    private void addReplies(List<com.umeng.fb.d.m> list) {
        // A null or empty list returns early, so no notify or scroll happens.
        if (list != null && list.size() >= 1) {
            for (com.umeng.fb.d.m reply : list) {
                FeedbackItem item = new FeedbackItem();
                // Items whose type field equals dev_reply become rows from the other side, and any
                // other value counts as the user's. A null field throws here.
                if (reply.c.equals("dev_reply")) {
                    item.isUser = false;
                } else {
                    item.isUser = true;
                }
                item.time = reply.f;
                item.content = reply.a;
                replies.add(item);
            }
            replyAdapter.notifyDataSetChanged();
            // Scrolls to the newest row. For example, the greeting plus 3 replies gives size 4, so
            // row 3 is selected.
            replyList.setSelection(replies.size() - 1);
        }
    }

}
