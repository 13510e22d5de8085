/*
 * Shows the notes for the exam's current question in a pull-to-refresh list, fetching pages with
 * NoteListTask and rendering them through NoteItemAdapter. onInit builds the title bar, list and
 * refresh layout, then loads page 1. onTaskBack replaces the list on page 1 and appends on later
 * pages, advancing page only when notes arrive. The static myNote holds the user's own note, and a
 * non-null editedNote is merged into the list on resume. The top-right button reads add or edit
 * depending on whether myNote exists.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.framework.EmptyViewController;
import com.belrefen.common.pub.Utils;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.ui.SwipeRefreshLayout.OnRefreshListener;
import com.belrefen.common.ui.SwipeRefreshLayout.SwipeRefreshLayoutDirection;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.NoteItemAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Note;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.NoteListTask;
import com.belrefen.util.network.INetEventListener;

import java.util.List;

public class NoteFragment extends AbsTitledFragment implements OnRefreshListener, INetEventListener{

    /**
     * Request type handed to NoteListTask and matched in onTaskBack to route the result.
     */
    private static final short REQ_LIST = 100;
    /**
     * 定义一个共用的变量，保存自己的笔记
     */
    public static  Note myNote;
    /**
     * Read once in onResume and then cleared, so a later resume does not apply the same edit
     * twice.
     */
    public static Note editedNote;

    private ListView mListView;
    private NoteItemAdapter mNoteItemAdapter;
    private Question mQuestion;
    private NoteListTask mListTask;
    /**
     * Reset to 1 on a top pull. After a page-1 load that returns notes it becomes 2, so the next
     * bottom pull asks for page 2.
     */
    private int page = 1;// 页索引，用于每次加载时page+1
    private SwipeRefreshLayout mRefreshLayout;
    private EmptyViewController mViewController;
    private TextView topRightButton;//添加或编辑


    @Override
    protected int getBody() {
        return R.layout.tk_fm_note;
    }

    @Override
    public void onInit() {

        setTitle(R.string.tk_note_title);
        addBackImage();
        //先添加提示文字，再设置监听
        topRightButton= (TextView) addRightText("");
        topRightButton.setOnClickListener(editNoteListener);

        //底部刷新和空布局
        mViewController = new EmptyViewController();
        mViewController.initListView(root);
        mRefreshLayout = mViewController.getRefreshLayout();
        mRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        mRefreshLayout.setOnRefreshListener(this);
        //listview
        mListView = mViewController.getListView();
        // Starts with no data; the first page of results replaces its contents.
        mNoteItemAdapter= new NoteItemAdapter(null, null);
        mListView.setAdapter(mNoteItemAdapter);

        mQuestion = TikuProcCtrl.exam().currentQuestion;
        // With no current question, loading() would dereference null, so the screen closes
        // instead.
        if(mQuestion == null){
            finish();
        }else {
            loading();//加载笔记列表
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (editedNote!=null)
        {
            if (myNote!=null)
            {
                myNote.setContent(editedNote.getContent());
                mNoteItemAdapter.notifyDataSetChanged();

            }else{//修改为编辑状态
                // The user had no note yet, so the edited note becomes myNote and is inserted
                // first. The empty view is hidden and the button switches to edit.
                myNote=editedNote;
                // 直接在第一条插入
                mNoteItemAdapter.addItem(0,editedNote);
                mViewController.show(false);
                topRightButton.setText(R.string.tk_note_edit);
            }
            editedNote=null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gen_btn_topleft) {
            finish();
        }
    }

    /**
     * 加载笔记列表
     */
    private void loading() {
        if (page == 1) {
            mRefreshLayout.showRefresh(mActivity);
        }
        int itemId=0;
        // For type 5 questions the notes belong to the currently displayed son. itemId stays 0
        // when sons is null or the index is out of range; for example, index 2 with two sons
        // requests item 0.
        if(mQuestion.getType()== 5){
            int index=mQuestion.getCurrentDisplaySonIndex();
            if(index>=0 && mQuestion.getSons()!=null && index<mQuestion.getSons().size()){
                itemId=mQuestion.getSons().get(index).getItemId();
            }

        }else {
            itemId=mQuestion.getItemId();
        }
        mListTask = new NoteListTask(this, REQ_LIST, 0,itemId , false, page);
        mListTask.start();

    }


    private View.OnClickListener editNoteListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sets the target screen before UI event 5 is sent, so the event carries it.
            TikuProcCtrl.targetFM = 201;
            sendUIEvent((short) 5);
        }
    };

    @Override
    public void onRefresh(SwipeRefreshLayout view,
                          SwipeRefreshLayoutDirection direction) {

        if (direction == SwipeRefreshLayoutDirection.TOP) {
            // A bottom pull keeps page as is, because it already points at the next unloaded page.
            page = 1;
            // 顶部刷新
            loading();
        }
        else {
            // 底部加载更多
            loading();
        }
    }

    @Override
    public void onTaskBack(short reqType) {
        switch (reqType) {
            case REQ_LIST:
                //刷新
                mRefreshLayout.setRefreshing(false);
                // A netStatus of 100 is taken as success; any other value goes to the failure
                // branch.
                if (mListTask.netStatus == 100) {
                    List<Note> notes = mListTask.notes;
                    if (page == 1) { // 主动刷新
                        if (notes == null || notes.size() == 0) {
                            String msg = getString(R.string.tk_note_add_first);
                            mViewController.setEmptyBtn(msg, editNoteListener);
                            mViewController.show(true);
                        } else {
                            mViewController.show(false);
                            mNoteItemAdapter.replace(notes);
                            // Only the first note is checked for ownership, so the user's own note
                            // is expected at the top.
                            Note note = notes.get(0);
                            if (note.isMine()) {
                                topRightButton.setText(R.string.tk_note_edit);
                                myNote = note;
                            } else {
                                myNote = null;
                                topRightButton.setText(R.string.tk_note_add);
                            }
                            mRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
                            page++;
                        }

                    } else {//上拉加载更多
                        if (notes == null || notes.size() == 0) {
                            // An empty follow-up page limits pulling to the top, which stops
                            // further load-more requests.
                            mRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
                            toast(mListTask.msg);
                        }  else {
                            mNoteItemAdapter.addAll(notes);
                            page++;
                        }
                    }

                } else {
                    // On failure, load-more is turned off. On page 1 the empty view shows the add
                    // prompt; on later pages only a toast appears.
                    mRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
                    if (page == 1) {
                        topRightButton.setText(R.string.tk_note_add);
                        String msg = getString(R.string.tk_note_add_first);
                        mViewController.setEmptyBtn(msg, editNoteListener);
                        mViewController.show(true);
                    } else {
                        toast(mListTask.msg);
                    }
                }
                // Dropped once handled, so onClose is only given a task that is still pending.
                mListTask = null;
        }

    }

    @Override
    public void onClose() {
        // myNote is static, so it is cleared here to keep it from carrying over to the next
        // question's note screen.
        myNote=null;
        Utils.closeTask(mListTask);
    }
}
