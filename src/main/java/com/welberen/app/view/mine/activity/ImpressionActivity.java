/*
 * Lets the user pick up to three impression tags for the user in the static userId, from a server
 * tag library, and add new tags by typing them. initialData loads the library, and qryTagList then
 * chains into qryUserList, which merges that user's tags into the same list, sorts it by use count
 * and selects the entries that have an add record. Each tag's id is stored as the hint text of its
 * name view, and getTagId and the click handlers parse it back. Clicks and the DONE key call
 * ActionHelper. Selection changes for added or removed tags are applied in the success callbacks,
 * and the limit of three counts both flow layouts together.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.bean.TagBean;
import com.welberen.app.common.bean.TagUserBean;
import com.welberen.app.common.bean.UserTagAddRecord;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.ObjectCallback;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.main.activity.LoginActivity;
import com.welberen.app.utils.AppUtil;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.widget.dialog.PromptDialog;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class ImpressionActivity  extends BaseAppActivity{

    private EditText edit_text;
    private  TagFlowLayout labels ;
    private  TagFlowLayout labelsOr ;
    /**
     * Tags shown in the labels layout. qryTagList first fills it with wrapped library tags, and
     * qryUserList then merges in the user's own tags and reorders it. Positions in set index into
     * this list.
     */
    private List<TagUserBean> list = new ArrayList<>();
    private LablesAdapter adapter;
    /**
     * Positions in list that are drawn as selected. The layout's select listener and qryUserList
     * replace it whole, and addTag and removeTag edit it after the server answers.
     */
    private Set<Integer> set = new HashSet<>();
    /**
     * Custom tags created from the text box, shown all selected in labelsOr. Its size counts
     * toward the limit of three.
     */
    private List<TagBean> orLabels =new ArrayList<>();
    private  OrLbs orLbsAdapter;
    /**
     * Ids of tags the current account first added itself. It is filled as a side effect of
     * LablesAdapter.getView, so an id appears here only after its tag has been drawn.
     */
    private  Set<Integer> delete = new HashSet<>();
    /**
     * Static, so start sets it before launch and every instance shares it; a later start call
     * replaces it.
     */
    private static Integer userId;
    /**
     * Only read by addLibraryTag, as extra names to check for duplicates.
     */
    private  List<TagBean> art = new ArrayList<>();



    /**
     * Records the target user id, then starts this activity with the extras of the given intent
     * carried over; a null intent starts it with no extras.
     */
    public static void start(Activity activity, Intent intent, Integer id) {
        userId = id;
        Intent intent1 = new Intent();
        intent1.setClass(activity, ImpressionActivity.class);
        if (intent != null) {
            intent1.putExtras(intent);
        }
        activity.startActivity(intent1);
    }

    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public void initialView() {
        labels = findViewById(R.id.impression_labels);
        labelsOr = findViewById(R.id.impression_labels_or);
        edit_text = findViewById(R.id.edit_text);
        // Clicking a custom tag asks the server to remove it, using the id kept in the view's
        // hint.
        labelsOr.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TextView labelsTv = view.findViewById(R.id.labels_tv_or);
                Integer tagId = getTagId(labelsTv);
                ActionHelper.tagListRemoveDelete(mActivity, tagId, new TextCallback(mActivity) {
                    @Override
                    public void onSuccessed(String json) {
                        // The custom tag leaves orLabels only once the server has removed it, so a
                        // failed removal keeps the list matching the tags shown. The selection
                        // array is sized from what remains, so 3 tags minus one gives {0, 1}.
                        orLabels.remove(position);
                        int[] selection =new int[orLabels.size()];
                        for (int i = 0; i <orLabels.size(); i++) {
                            selection[i]=i;
                        }
                        orLbsAdapter.setSelectedList(selection);
                        labelsOr.setAdapter(orLbsAdapter);
                    }

                    @Override
                    public void onErrored(String code, String toastMessage) {
                        new PromptDialog(mActivity, false, toastMessage, null).show();
                    }
                });

                return false;
            }
        });
    }

    /**
     * Reads back the tag id that the adapters store as hint text, so a hint of "42" gives 42; a
     * view with no hint gives null.
     */
    private Integer getTagId(TextView labelsTv ) {

        Integer tagId = null;
        CharSequence hint = labelsTv.getHint();
        if (hint != null) {
            String s = hint.toString();
            tagId = Integer.valueOf(s);
        }
        return tagId;
    }

    @Override
    public void initialListenter() {

        findViewById(R.id.lib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Reformats the id label with LibKt.friendNameFormat, then draws everything from the first
        // "(" to the end at 0.6 times the size, so for "Name(123)" only "(123)" shrinks.
        TextView imId = findViewById(R.id.im_id);
        String txt = imId.getText().toString();
        txt = LibKt.friendNameFormat(txt);
        SpannableString spannableString = new SpannableString(txt);
        spannableString.setSpan(new RelativeSizeSpan(0.6f), txt.indexOf("("), txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        imId.setText(spannableString);


        // On Lollipop and later, lets the window paint behind the status bar and makes the bar
        // fully transparent, as the 0x00 alpha byte means. Any exception here is only printed, so
        // the screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0x00FFFFFF);
                int color = 0x00FFFFFF;
                if (AppUtil.isLightColor(color)) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only the DONE action does work; every other action is just logged. Returning true
        // consumes every action, so the keyboard's default handling for them does not run.
        edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                        Log.e("BALLACK", "IME_ACTION_UNSPECIFIED");
                        break;
                    case EditorInfo.IME_ACTION_NONE:
                        Log.e("BALLACK", "IME_ACTION_NONE");
                        break;
                    case EditorInfo.IME_ACTION_GO:
                        Log.e("BALLACK", "IME_ACTION_GO");
                        break;
                    case EditorInfo.IME_ACTION_SEARCH:
                        Log.e("BALLACK", "IME_ACTION_SEARCH");
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        Log.e("BALLACK", "IME_ACTION_SEND");
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        Log.e("BALLACK", "IME_ACTION_NEXT");
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        // The limit of three covers selected library tags and custom tags
                        // together, so 2 selected plus 1 custom already blocks a new tag.
                        if (labels.getSelectedList().size() + orLabels.size() >= 3) {
                            ToastUtil.showLongToast(mActivity, "已经选择3项");
                        } else {
                            // Trimmed before the emptiness check, so spaces around the text never
                            // become part of a new tag name.
                            String tagName = edit_text.getText().toString().trim();
                            if (!DataUtil.isEmpty(tagName)) {
                                addLibraryTag(tagName);
                            } else {
                                ToastUtil.showLongToast(mActivity, "不能输入空");
                            }
                        }
                        Log.e("BALLACK", "IME_ACTION_DONE");
                        break;
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        Log.e("BALLACK", "IME_ACTION_PREVIOUS");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void initialData() {
        // At most three library tags can be selected in this layout; the custom tags are counted
        // separately in the click and DONE checks.
        labels.setMaxSelectCount(3);
        adapter = new LablesAdapter(list);
        labels.setAdapter(adapter);
        labels.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The name view's hint holds the tag id as text, as set in LablesAdapter.getView.
                TextView nameTv = view.findViewById(R.id.labels_tv);
                TextView numTv = view.findViewById(R.id.labels_num_tv);
                CharSequence hint = nameTv.getHint();
                if (hint != null) {
                    String s = hint.toString();
                    Integer integer = Integer.valueOf(s);
                    // Ids in delete belong to tags this user first added. Clicking one removes it
                    // from the list and rebinds before the server call, instead of toggling
                    // selection. The selections after it move up one place with their tags, so no
                    // selection is left at the removed position for removeTag to clear.
                    if (delete.contains(integer)) {
                        delete.remove(integer);
                        list.remove(position);
                        Set<Integer> shifted = new HashSet<>();
                        for (int p : set) {
                            if (p != position) shifted.add(p > position ? p - 1 : p);
                        }
                        set = shifted;
                        adapter.setSelectedList(set);
                        labels.setAdapter(adapter);
                        removeTag(integer, -1);
                    } else {
                        // A position found in the selected list here is treated as just chosen, so
                        // it is colored white and sent to the server to add. Otherwise it was just
                        // cleared, and the tag is removed.
                        boolean contains = labels.getSelectedList().contains(position);
                        if (contains) {
                            // Colors change on the clicked view at once, before any server reply;
                            // the over-limit path undoes the selection through the adapter.
                            nameTv.setTextColor(Color.parseColor("#ffffff"));
                            numTv.setTextColor(Color.parseColor("#ffffff"));
                            // Subtracting one leaves out the tag just chosen. With 2 library tags
                            // already chosen and 1 custom tag, 3 - 1 + 1 = 3 reaches the limit, so
                            // the new choice is undone and a toast is shown instead of calling the
                            // server.
                            if (labels.getSelectedList().size() - 1 + orLabels.size() >= 3) {
                                adapter.unSelected(position, view);
                                ToastUtil.showLongToast(mActivity, "已经选择3项");
                            } else {
                                addTag(integer, position);
                            }
                        } else {
                            // Grey text shows the deselection right away; removeTag then tells the
                            // server.
                            nameTv.setTextColor(Color.parseColor("#666666"));
                            numTv.setTextColor(Color.parseColor("#666666"));
                            removeTag(integer, position);
                        }
                    }
                }

                return true;
            }
        });
        // Copies each selection change into set, so addTag, removeTag and the adapter start from
        // the current positions.
        labels.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                set = selectPosSet;
            }
        });

        // The user's own tags are merged only after the library arrives, because qryTagList chains
        // into qryUserList.
        qryTagList();



    }

    /**
     * Fetches the whole tag library, wraps each entry in a TagUserBean with no times or add
     * record, and replaces list with them before asking for the user's tags. The adapter is not
     * refreshed here; qryUserList does that.
     */
    private void  qryTagList() {
        ActionHelper.tagLibraryList(mActivity, new ObjectCallback<List<TagBean>>(mActivity) {
            @Override
            public void onSuccessed(List<TagBean> object) {
                list.clear();
                List<TagUserBean> temp = new ArrayList<>();
                for (TagBean tagBean : object) {
                    TagUserBean tagUserBean = new TagUserBean();
                    tagUserBean.setTagLibrary(tagBean);
                    temp.add(tagUserBean);
                }
                list.addAll(temp);
                qryUserList(userId);
            }

            @Override
            public void onErrored(String code, String toastMessage) {
                LogUtils.d(toastMessage);
                new PromptDialog(mActivity, false, toastMessage, null).show();
            }

            @Override
            public Type getType() {
                return new TypeToken<List<TagBean>>() {
                }.getType();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_impression;
    }





    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Draws each tag with its count, its name, its id in the hint and white or grey text taken
     * from set. Tags the current account first added, except type 2, also get a delete mark.
     */
    class LablesAdapter extends TagAdapter<TagUserBean> {

        LablesAdapter(List<TagUserBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, TagUserBean tagUserBean) {
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.labels_view, labels, false);
            TextView nameTv = inflate.findViewById(R.id.labels_tv);
            TextView numTv = inflate.findViewById(R.id.labels_num_tv);
            // Times is null for plain library entries, and then the count view keeps its layout
            // text.
            Integer times = tagUserBean.getTimes();
            if (times != null) {
                String s = String.valueOf(times);
                numTv.setText(s);
            }
            TagBean tagLibrary = tagUserBean.getTagLibrary();
            int id = tagLibrary.getId();
            String s = String.valueOf(id);
            nameTv.setHint(s);
            // The delete mark and the delete set need an add record, the current account as
            // operator and firstAddition true; tags of type 2 are never marked.
            UserTagAddRecord userTagAddRecord = tagUserBean.getUserTagAddRecord();
            if (userTagAddRecord != null) {
                Integer operatorUser = userTagAddRecord.getOperatorUser();
                int operatorId = operatorUser.intValue();
                int userId = AccountLogic.getUserId();
                if (operatorId == userId) {
                    Boolean firstAddition = userTagAddRecord.getFirstAddition();
                    if (firstAddition) {

                        if (tagUserBean.getTagLibrary().getType() != 2) {
                            View del = inflate.findViewById(R.id.labels_del);
                            del.setVisibility(View.VISIBLE);

                            delete.add(id);
                        }

                    }
                }
            }
            String name = tagLibrary.getName();
            nameTv.setText(name);


            // Colors follow set, not the layout's own state, so set must be updated before
            // onChanged redraws.
            if (set.contains(position)) {

                nameTv.setTextColor(Color.parseColor("#ffffff"));
                numTv.setTextColor(Color.parseColor("#ffffff"));

            } else {
                nameTv.setTextColor(Color.parseColor("#666666"));
                numTv.setTextColor(Color.parseColor("#666666"));

            }
            return inflate;
        }
    }

    /**
     * Marks the position selected only after the server accepts the tag for userId, then redraws
     * so the colors follow set.
     */
    private void addTag(int tagID, int position) {
        ActionHelper.tagListAdd(mActivity, tagID, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String json) {
                set.add(position);
                adapter.setSelectedList(set);
                labels.onChanged();
            }

            @Override
            public void onErrored(String code, String toastMessage) {
                new PromptDialog(mActivity, false, toastMessage, null).show();
            }
        }, userId);
    }

    /**
     * Unselects the position after the server removes the tag. A position of -1, as the delete
     * branch passes, matches nothing in set, so only the redraw happens.
     */
    private void removeTag(int tagID, int position) {

        ActionHelper.tagListRemoveDelete(mActivity, tagID, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String json) {
                set.remove(position);
                adapter.setSelectedList(set);
                labels.onChanged();
            }

            @Override
            public void onErrored(String code, String toastMessage) {
                new PromptDialog(mActivity, false, toastMessage, null).show();
            }
        });
    }
    //添加新印象标签
    private void addLibraryTag(String tagName) {
        // A shallow copy of orLabels, so appending art for the name check leaves orLabels
        // unchanged. Names must match exactly, case included, after the caller's trim.
        ArrayList<TagBean> clone = (ArrayList<TagBean>) ((ArrayList<TagBean>) orLabels).clone();
        clone.addAll(art);
        for (TagBean tagBean : clone) {
            if (tagBean.getName().equals(tagName)){
                edit_text.setText("");
                ToastUtil.showLongToast(mActivity, "已经选择此项");
                return;
            }
        }
        // Two requests run in order: create the tag in the library, then attach it to userId.
        // orLabels and a new adapter are prepared after the first request, but labelsOr shows them
        // only after the second succeeds. Every custom tag is marked selected, so 2 tags give {0,
        // 1}.
        ActionHelper.tagLibraryAddPost(this, tagName, new ObjectCallback<TagBean>(mActivity) {
            @Override
            public void onSuccessed(TagBean object) {
                orLabels.add(object);
                orLbsAdapter = new OrLbs(orLabels);
                int[] selection =new int[orLabels.size()];
                for (int i = 0; i <orLabels.size(); i++) {
                    selection[i]=i;
                }
                ActionHelper.tagListAdd(mActivity, object.getId(), new TextCallback(mActivity) {
                    @Override
                    public void onSuccessed(String json) {
                        orLbsAdapter.setSelectedList(selection);
                        labelsOr.setAdapter(orLbsAdapter);

                    }

                    @Override
                    public void onErrored(String code, String toastMessage) {
                        new PromptDialog(mActivity, false, toastMessage, null).show();
                    }
                }, userId);
            }

            @Override
            public void onErrored(String code, String toastMessage) {
                new PromptDialog(mActivity, false, toastMessage, null).show();
            }

            @Override
            public Type getType() {
                return TagBean.class;
            }
        });
    }

    class OrLbs extends TagAdapter<TagBean>{

        OrLbs(List<TagBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, TagBean tagBean) {
            // Binding a custom tag also empties the text box, which clears the input once a new
            // tag is shown.
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.labels_view_or, labels, false);
            // Custom tags are always drawn white, as selected, and keep their id in the hint for
            // getTagId.
            TextView nameTv = inflate.findViewById(R.id.labels_tv_or);
            int id = tagBean.getId();
            String s = String.valueOf(id);
            nameTv.setHint(s);
            TextView numTv = inflate.findViewById(R.id.labels_num_tv_or);
            nameTv.setTextColor(Color.parseColor("#ffffff"));
            numTv.setTextColor(Color.parseColor("#ffffff"));
            String name = tagBean.getName();
            nameTv.setText(name);
            edit_text.setText("");
            return inflate;

        }
    }

    //获取用户的印象
    private void qryUserList(Integer userId) {
        // Fetches the tags already given to userId and merges them into list. A user tag whose id
        // matches a library entry and that has an add record replaces that entry, and the other
        // non-null user tags are appended. Every merged user tag is marked checked.
        ActionHelper.tagUserList(mActivity, new ObjectCallback<List<TagUserBean>>(mActivity) {
            @Override
            public void onSuccessed(List<TagUserBean> object) {
                set.clear();
                if (object != null) {
                    List<TagUserBean> del = new ArrayList<>();
                    List<TagUserBean> seach=new ArrayList<>();
                    for (TagUserBean tagUserBean1 : object) {
                        int tagId = tagUserBean1.getTagId();
                        for (TagUserBean tagUserBean : list) {
                            int id = tagUserBean.getTagLibrary().getId();
                            if (tagId == id){
                                UserTagAddRecord userTagAddRecord = tagUserBean1.getUserTagAddRecord();
                                if (userTagAddRecord != null) {
                                    seach.add(tagUserBean);
                                    set.add(list.indexOf(tagUserBean));
                                    del.add(tagUserBean1);
                                }
                            }
                        }
                    }
                    // Library entries are swapped for the matching user entries, which carry times
                    // and the add record. The swapped-in entries go to the end, and the sort below
                    // orders them.
                    object.removeAll(del);
                    list.removeAll(seach);

                    for (TagUserBean tagUserBean : del) {
                        tagUserBean.setCheck(true);
                    }
                    list.addAll(del);
                    if (object.size() != 0) {

                        for (int i = 0; i < object.size(); i++) {
                            TagUserBean tagUserBean = object.get(i);
                            labels.onChanged();
                            if (tagUserBean != null) {
                                tagUserBean.setCheck(true);
                                list.add(tagUserBean);
                                UserTagAddRecord userTagAddRecord = tagUserBean.getUserTagAddRecord();
                                if (userTagAddRecord != null) {
                                    set.add(list.size() - 1);
                                }
                            }
                        }
                    }

                }
                // Positions gathered above are dropped because the sort moves entries; the
                // selection is rebuilt from the checked flags afterwards.
                set.clear();
                // Highest times first, with null counted as 0, so times 5, null, 2 sort to 5, 2,
                // null.
                Collections.sort(list, new Comparator<TagUserBean>() {
                    @Override
                    public int compare(TagUserBean o1, TagUserBean o2) {
                        Integer times1 = o1.getTimes();
                        Integer times2 = o2.getTimes();
                        if (times1 == null ) {
                            times1 = 0;
                        }
                        if (times2 == null ) {
                            times2 = 0;
                        }
                        return times2 - times1;
                    }
                });

                // Selects each checked entry that has an add record, at its sorted index, then
                // hands the set to the adapter and redraws.
                for (int i = 0;  i< list.size(); i++) {
                    TagUserBean tagUserBean = list.get(i);
                    boolean check = tagUserBean.isCheck();
                    if (check){
                        UserTagAddRecord userTagAddRecord = tagUserBean.getUserTagAddRecord();
                        if (userTagAddRecord !=null){
                            set.add(i);
                        }
                    }
                }
                adapter.setSelectedList(set);
                labels.onChanged();
            }

            @Override
            public void onErrored(String code, String toastMessage) {
                // An OVERTIME code opens the login screen, and the error dialog is still shown
                // after it.
                if (code.equals("OVERTIME")) {
                    LoginActivity.start(mActivity, null);
                }
                LogUtils.d(toastMessage);
                new PromptDialog(mActivity, false, toastMessage, null).show();
            }

            @Override
            public Type getType() {
                return new TypeToken<List<TagUserBean>>() {
                }.getType();
            }
        }, userId);
    }


}
