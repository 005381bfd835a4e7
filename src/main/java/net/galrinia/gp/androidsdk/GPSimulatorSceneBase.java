/*
 * Base for a simulator play screen: it builds the screen's layered view, routes key presses into
 * popup requests, and serves as the dialog callback for the news, rest/quit, message and ranking
 * dialogs shown through GPMyDialog. getView stacks the subclass's simulator view, a data panel, a
 * control panel, an optional chat view and a flash overlay in one FrameLayout, and
 * openPopup/closePopup add or remove a single popup layer above them. Popup requests are stored in
 * reqPopUp and acted on later through the main-thread handler, and only while the controller's
 * response reports no play in progress. Keys are ignored from construction until the loaded news
 * dialog is dismissed. onInit must run before onPause/onResume, and getView before onFree,
 * onCameraFlash and the dialog builders.
 */
package net.galrinia.gp.androidsdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.UnsupportedEncodingException;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPControllerResponseIF;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.material.GPBonusCutPanel;
import net.galrinia.gp.androidsdk.material.GPControlPanel;
import net.galrinia.gp.androidsdk.material.GPDatapanelView;
import net.galrinia.gp.androidsdk.material.GPInfoView;
import net.galrinia.gp.androidsdk.material.GPItemView;
import net.galrinia.gp.androidsdk.material.GPItemViewSub;
import net.galrinia.gp.androidsdk.material.GPMenuDialog;
import net.galrinia.gp.androidsdk.material.GPMenuView;
import net.galrinia.gp.androidsdk.material.GPMyrecoView;
import net.galrinia.gp.androidsdk.material.GPOuenPanel;
import net.galrinia.gp.androidsdk.material.GPPachiHandle;
import net.galrinia.gp.androidsdk.material.GPPopupLayerIF;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPDeprecation;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * 
 * <pre>
 * 遊技画面の共通シーンです。
 * 遊技台ごとのシーンは、このシーンを継承して描画部分に専念して開発してください。
 * </pre>
 * 
 */
public abstract class GPSimulatorSceneBase extends GPScene implements GPDialogIF
{

    /**
     * 遊技表示の描画
     * 
     * @return
     */
    protected abstract View getSimulatorView();

    /** ダイアログ表示用変数 **/
    public static final int POPUP_REQUEST_NONE = 0;
    /**
     * Request kinds stored in reqPopUp and dispatched in drawPopUpRequest: ITEM and MENU open
     * popups, BACK opens the rest/quit dialog, RANKING opens dialog 30, and SHOP through HELP each
     * call gpHall.restDirect with a different code.
     */
    public static final int POPUP_REQUEST_MENU = 1;
    public static final int POPUP_REQUEST_ITEM = 2;
    public static final int POPUP_REQUEST_BACK = 3;
    public static final int POPUP_REQUEST_SHOP = 4;
    public static final int POPUP_REQUEST_GACHA = 5;
    public static final int POPUP_REQUEST_SHOP_PACHIDOLL = 6;
    public static final int POPUP_REQUEST_SHOP_OPTION = 7;
    public static final int POPUP_REQUEST_HELP = 8;
    public static final int POPUP_REQUEST_RANKING = 9;

    /** データーパネル **/
    private GPDatapanelView datapanel = null;
    /** コントロールパネル **/
    private GPControlPanel ctlPanel = null;
    /** 応援パネル **/
    private GPOuenPanel ouenPanel = null;
    /** メニュー **/
    GPMenuDialog m_MenuDialog = null;
    /** お知らせダイアログの差し替え用 trueならボタン表示、falseなら読み込み中表示 **/
    boolean newsDialogFlag = false;
    /**
     * While true, every key handler returns true at once and does nothing else. The constructor
     * and dialog 2's prepare step set it, and only the dismissal of dialog 3 clears it.
     */
    public boolean allKeySkipFlag = false;
    /** ポップアップ表示リクエスト **/
    public int reqPopUp = POPUP_REQUEST_NONE;
    /** 汎用メッセージダイアログのタイトルと本文 **/
    String mDialogTitle = "";
    String mDialogMsg = "";

    /**
     * コンストラクタ
     * 
     * @param activity
     */
    public GPSimulatorSceneBase(GPActivity activity)
    {
        // The collaborators are fixed here, so the pachi handle and bonus-cut panel exist before
        // any view is built; the panels and menu dialog are created later in getView and onInit.
        super(activity);

        _activity = activity;
        _controller = activity.getController();
        _pachiHandle = new GPPachiHandle(activity);
        _bnscutPanel = new GPBonusCutPanel(activity);
        mHandler = GPActivity.getHandlerInstance();
        // Keys start blocked so no popup can be requested before the news dialog has been shown
        // and closed.
        allKeySkipFlag = true;
        menuCloseBySelected = false;
        newsDialogFlag = false;
    }
    
    public GPActivity getActivity()
    {
        return _activity;
    }
    
    public GPController getController()
    {
        return _controller;
    }

    /**
     * データーパネルを返す
     * 
     * @return
     */
    public GPDatapanelView getDataPanel()
    {
        return datapanel;
    }

    /**
     * コントロールパネルを返す
     * 
     * @return
     */
    public GPControlPanel getCtlPanel()
    {
        return ctlPanel;
    }

    /**
     * 応援パネルを返す
     * 
     * @return
     */
    public GPOuenPanel getOuenPanel()
    {
        return ouenPanel;
    }

    /**
     * メニューを返す
     * 
     * @return
     */
    public GPMenuDialog getMenuDialog()
    {
        return m_MenuDialog;
    }

    /**
     * パチハンレベルを返す
     * 
     * @return
     */
    public int getPowerLevel()
    {
        // Falls back to 0 when there is no handle; getPower below follows the same rule.
        if (_pachiHandle != null)
        {
            return _pachiHandle.getPowerLevel();
        }
        return 0;
    }

    /**
     * パチハンの強さを返す
     * 
     * @return
     */
    public float getPower()
    {
        if (_pachiHandle != null)
        {
            return _pachiHandle.getPower();
        }
        return 0;
    }
    
    /**
     * パチハンを返す
     * 
     * @return
     */
    public GPPachiHandle getPachiHandle()
    {
        return _pachiHandle;
    }
    
    private GPBonusCutPanel _bnscutPanel;
    
    /**
     * BNSカットパネルを返す
     * 
     * @return
     */
    public GPBonusCutPanel getBonusCutPanel()
    {
        return _bnscutPanel;
    }
    
    /**
     * BNSカットパネルの表示
     * 
     * @param isFront
     */
    public void dispBonusCutView(boolean isFront)
    {
        // Delegates to the controller; this scene holds no bonus-cut visibility state itself.
        getController().dispBonusCutView(isFront);
    }

    @Override
    public void onFree()
    {
        LogUtil.d("onFree", "GPSimulatorSceneBase");
        // Each panel is freed and its background cleared before the reference is dropped. The
        // reference is reassigned from setBackground's return value, so the later calls act on the
        // view that call returned.
        if (datapanel != null)
        {
            datapanel.onFree();
            datapanel.destroyDrawingCache();
            datapanel = (GPDatapanelView) GPDeprecation.setBackground(datapanel, null);
            datapanel.removeCallbacks(null);
            datapanel = null;
        }

        if (ctlPanel != null)
        {
            ctlPanel.onFree();
            ctlPanel.destroyDrawingCache();
            ctlPanel = (GPControlPanel) GPDeprecation.setBackground(ctlPanel, null);
            ctlPanel.removeCallbacks(null);
            ctlPanel = null;
        }

        if (m_MenuDialog != null)
        {
            m_MenuDialog.onFree();
            m_MenuDialog = null;
        }
        // _baseLayout and whiteout are dereferenced without checks, so onFree must only run after
        // getView has built them.
        _baseLayout.removeAllViews();

        whiteout.removeAllViews();
        whiteout = null;
    }

    /** 基本レイアウト **/
    private FrameLayout _baseLayout;
    /** ポップアップレイヤー **/
    private GPPopupLayerIF _popup;
    private FrameLayout _popupLayout;

    /** このクラスのインスタンス **/
    private GPSimulatorSceneBase _own = this;
    private GPActivity _activity;
    private GPController _controller;
    private GPPachiHandle _pachiHandle;

    @Override
    public void onInit()
    {
        // Order matters: the controller is told first, then the menu dialog is created, then the
        // loading news dialog (id 2) is shown, then the subclass sets its history image.
        _controller.onSimulatorScene();

        m_MenuDialog = new GPMenuDialog(this._activity, this);

        fastNewsDialog();

        onSetHistoryImg();
    }

    /**
     * Subclass hook called last in onInit, after the menu dialog and the loading news dialog are
     * set up.
     */
    public abstract void onSetHistoryImg();

    /** コンテキスト **/
    private Context m_context;
    private FrameLayout whiteout;

    @Override
    public View getView(Context context)
    {

        // Built only once; later calls return the same layout, even after onFree has emptied it.
        if (_baseLayout == null)
        {
            // m_context is assigned only here, so drawPopUpRequest, the dialog builders and the
            // popups created from requests all depend on getView having run.
            m_context = _activity;

            // ステップ０．基盤を作成
            _baseLayout = new FrameLayout(this._activity);
            _baseLayout.setBackgroundColor(Color.rgb(0, 0, 0));
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            _baseLayout.setLayoutParams(layout);
            // ステップ１．基盤にシミュレータ表示を実装
            FrameLayout.LayoutParams bg_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // getSimulatorView is called twice, once to set the params and once to add the view,
            // so the subclass must return the same instance each time or the added view will not
            // carry these params.
            getSimulatorView().setLayoutParams(bg_lp);
            _baseLayout.addView(getSimulatorView());
            // ステップ２．基盤にデータパネルを実装
            FrameLayout.LayoutParams uplayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            uplayout.setMargins(0, 0, 0, 0);
            datapanel = new GPDatapanelView(this._activity);
            datapanel.setTag("datapanel");
            datapanel.setLayoutParams(uplayout);
            datapanel.setPadding(0, 0, 0, 0);
            _baseLayout.addView(datapanel);
            // ステップ３．基盤にコントロールパネルを実装
            FrameLayout.LayoutParams downlayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            downlayout.setMargins(0, 0, 0, 0);
            ctlPanel = new GPControlPanel(this._activity);
            ctlPanel.setTag("iconpanel");
            ctlPanel.setLayoutParams(downlayout);
            _baseLayout.addView(ctlPanel);

            // チャット初期化処理
            if (GPInfoStorage.useChat)
            {
                // The chat view is added only when chat is enabled and the platform is API 21 or
                // newer.
                if (Build.VERSION.SDK_INT >= 21)
                {
                    _baseLayout.addView(getActivity().setChat());
                }
            }

            // Clears any popup state left from before, since popups are always stacked above this
            // freshly built layout.
            _popup = null;
            _popupLayout = null;
            // Runs after both panels exist so the control panel can take the data panel's
            // drawType.
            onPanelRefresh();
            // Added last, so this full-screen overlay sits above the simulator and both panels;
            // onCameraFlash colours it white or clears it.
            whiteout = new FrameLayout(_activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            whiteout.setLayoutParams(params);
            whiteout.setBackgroundColor(Color.TRANSPARENT);
            _baseLayout.addView(whiteout);
            
        } // if (_baseLayout == null) -----> END 

        return _baseLayout;
    }

    /**
     * ポップアップ表示
     * 
     * @param popup
     */
    public void openPopup(GPPopupLayerIF popup)
    {
        // Closing first keeps at most one popup layer; the new layer is added after the whiteout,
        // so it draws above everything else.
        closePopup();
        // The controller is told the popup's simple class name before the popup view is created.
        _controller.onOpenPopup(popup.getClass().getSimpleName());
        _popup = popup;
        View popupView = _popup.onPopupCreate(this._activity);
        _popupLayout = new FrameLayout(this._activity);
        _popupLayout.addView(popupView);
        _baseLayout.addView(_popupLayout);
        // Reset after closePopup has read it, so the flag set by onMenuCloseBySelected only
        // affects that single close.
        menuCloseBySelected = false;
    }

    /** ルーパー用ハンドラ（メインスレッドから処理出来る） */
    Handler mHandler;


    /**
     * ポップアップ消去
     */
    public void closePopup()
    {
        if (_activity == null)
        {
            return;
        }
        // When the activity is not current, the close is re-posted to the main-thread handler and
        // retried until it is, so nothing is removed from a background activity.
        if (!_activity.isCurrent())
        {
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    closePopup();
                }
            });
            return;
        }

        if (_popup != null)
        {
            _popup.onPopupDestroy(_activity);
            // The controller resumes play only for closes not caused by a menu selection, and
            // never for GPItemViewSub.
            if (!menuCloseBySelected)
            {
                if (!(_popup instanceof GPItemViewSub))
                {
                    _controller.onClosePopupAndPlay(_popup.getClass().getSimpleName());
                }
            }
            _popup = null;

        }
        if (_popupLayout != null)
        {
            _baseLayout.removeView(_popupLayout);
            _popupLayout = null;
        }
    }

    /**
     * ポップアップ中か？
     * 
     * @return
     */
    public boolean isOpenPopup()
    {
        return _popup != null;
    }

    @Override
    public boolean onMenuKeyDown()
    {
        if (allKeySkipFlag)
        {
            return true;
        }

        // The menu request is made only when GPMyDialog.isShowDialog(10) returns false; the key is
        // consumed either way.
        if (!GPMyDialog.isShowDialog(10))
        {
            popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_MENU);
        }
        return true;
    }
 
    @Override
    public boolean onMenuKeyUp()
    {
        if (allKeySkipFlag)
        {
            return true;
        }

        // Returns true whether or not keys are blocked.
        return true;
    }

    @Override
    public boolean onBackKeyDown()
    {
        if (allKeySkipFlag)
        {
            return true;
        }
        
        // With no popup open, Back requests the rest/quit dialog unless another dialog is showing,
        // and returns false so the key is not reported as handled.
        if (_popup == null && _popupLayout == null)
        {
            //BackKeyを押したらPOPUP_REQUEST_BACK=3というイベントを飛ばす
            if (!GPMyDialog.isShowDialog())
            {
                popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_BACK);
            }
            return false;
        }
        else
        {
            // Popups are matched by substrings of the class name. For the info, setting and record
            // views, Back returns to the menu view instead of closing outright.
            if (_popup.getClass().toString().contains("GPInfoView") || _popup.getClass().toString().contains("GPSettingNewView")
                    || _popup.getClass().toString().contains("GPMyrecoView"))
            {
                if (_popup.getClass().toString().contains("GPMyrecoView"))
                {
                    ((GPMyrecoView) _popup).closePopup();
                }
                // Marking the close as menu-driven stops closePopup from resuming play before the
                // menu popup replaces the closed one.
                onMenuCloseBySelected();
                closePopup();
                openPopup(new GPMenuView(m_context, (GPSimulatorSceneBase) _activity.getSimulatorScene()));
            }
            else
            {
                closePopup();
            }
        }

        // Runs after any popup has been closed or replaced.
        onPanelRefresh();

        return true;
    }

    @Override
    public boolean onBackKeyUp()
    {
        if (allKeySkipFlag)
        {
            return true;
        }
        // 基底クラスではfalseを返しておいて、可能ならオーバーライドしてtrueにする。
        return false;
    }


    /**
     * ロード終了時
     */
    public void onLoadEnd()
    {
        // Swaps the loading news dialog for the one with the close button.
        nextNewsDialog();
    }

    public void onInfoView()
    {
        GPController controller = this._activity.getController();
        int rot = controller.getDaiTotalRot();
        int big_num = controller.getDaiTotalBigNum();
        int reg_num = controller.getDaiTotalRegNum();
        int ex_num = controller.getDaiTotalExNum();
        int in = controller.getInNum();
        int out = controller.getOutNum();
        // Each average is total spins divided by a count, in integer division. For example rot
        // 1000, big 3, reg 2 gives bb 200, aveBig 333 and aveReg 500. A zero count gives the raw
        // rot, but the rows below show 0 in that case anyway.
        int bbNum = big_num + reg_num;
        int bb;
        if (bbNum > 0)
        {
            bb = rot / bbNum;
        }
        else
        {
            bb = rot;
        }
        int aveBig;
        if (big_num > 0)
        {
            aveBig = rot / big_num;
        }
        else
        {
            aveBig = rot;
        }
        int aveReg;
        if (reg_num > 0)
        {
            aveReg = rot / reg_num;
        }
        else
        {
            aveReg = rot;
        }
        int aveEx;
        if (ex_num > 0)
        {
            aveEx = rot / ex_num;
        }
        else
        {
            aveEx = rot;
        }
        GPInfoView infoView = GPInfoView.getInstance();
        // Nothing is shown when the info view has no instance; the sums above are then discarded.
        if (infoView == null)
            return;
        // 引数: 値, 表示タイプ, 列, 項目番号
        infoView.iniListData();
        infoView.addListData(rot, 5, 0, 0);
        if (bbNum != 0)
        {
            infoView.addListData(bb, 4, 1, 1);
        }
        else
        {
            infoView.addListData(0, 4, 1, 1);
        }
        infoView.addListData(big_num, 3, 0, 2);
        if (big_num != 0)
        {
            infoView.addListData(aveBig, 5, 1, 3);
        }
        else
        {
            infoView.addListData(0, 5, 1, 3);
        }
        infoView.addListData(reg_num, 3, 0, 4);
        if (reg_num != 0)
        {
            infoView.addListData(aveReg, 5, 1, 5);
        }
        else
        {
            infoView.addListData(0, 5, 1, 5);
        }
        // Rows 6 and 7 (ex count and its average) exist only in SLOT mode, so item numbers skip
        // from 5 to 8 in other modes.
        if (GPInfoStorage.appMode == GPMode.SLOT)
        {
            infoView.addListData(ex_num, 3, 0, 6);
            if (ex_num != 0)
            {
                infoView.addListData(aveEx, 5, 1, 7);
            }
            else
            {
                infoView.addListData(0, 5, 1, 7);
            }
        }
        infoView.addListData(in, 6, 0, 8);
        infoView.addListData(out, 6, 0, 9);
    }


    /**
     * ステータス表示更新
     */
    public void onPanelRefresh()
    {
        // The data panel's drawType is copied to the control panel before that panel updates, so
        // both draw the same way; with no data panel the control panel gets 0.
        int drawType = 0;
        if (datapanel != null)
        {
            datapanel.panelUpDate();
            drawType = datapanel.drawType;
        }
        if (ctlPanel != null)
        {
            ctlPanel.drawType = drawType;
            ctlPanel.panelUpDate();
        }
    }

    public void onItemRefresh()
    {
        LogUtil.d("onItemRefresh", "アイテムリストの更新(項目数の変更)");
        GPItemView itemView = GPItemView.getInstance();
        // Only an item view that currently has an instance is updated.
        if (itemView != null)
        {
            itemView.panelUpDate();
        }
    }
    
    /**
     * Empty in this class.
     */
    public void onItemRePaint()
    {
    }

    /**
     * カメラ
     */
    public void onCameraFlash(boolean isOn)
    {
        // Turns the topmost overlay white for the flash and transparent afterwards. whiteout is
        // not null-checked, so this needs getView to have run and onFree not yet.
        if(isOn) {
            whiteout.setBackgroundColor(Color.WHITE);
        } else {
            whiteout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * ポップアップリクエスト
     * 
     * @param kind
     */
    public void popUpRequest(int kind)
    {
        // The request is kept in reqPopUp even when drawing is refused, so a later
        // drawPopUpRequest call can still act on it.
        reqPopUp = kind;
        drawPopUpRequest();
    }


    /**
     * POPUPリクエスト
     * 
     * <pre>
     * 遊技中でなければ、リクエストされたポップアップをハンドラ経由で表示する。
     * </pre>
     */
    public boolean drawPopUpRequest()
    {
        if (_activity == null)
        {
            return false;
        }

        boolean cond = false;
        // All of these must hold to proceed: a request is pending, the controller and its response
        // exist, and the response reports no play in progress.
        if (reqPopUp != POPUP_REQUEST_NONE)
        {
            GPController ctr = ((GPActivity) m_context).getController();
            if (ctr != null)
            {
                GPControllerResponseIF response = ctr.getResponseInstance();
                if (response != null)
                {
                    if (!response.isGPPlaying())
                    {
                        cond = true;
                    }
                }
            }
        }

        if (cond == false)
        {
            return false;
        }

        // The runnable reads reqPopUp when it runs, not when it is posted, so a request made in
        // between replaces the one posted here.
        LogUtil.d("MyDialog", "予約:drawPopUpRequest");
        // 予約
        mHandler.post(new Runnable()
        {
            public void run()
            {
                if (reqPopUp == POPUP_REQUEST_ITEM)
                {
                    openPopup(new GPItemViewSub(m_context));
                }
                else if (reqPopUp == POPUP_REQUEST_MENU)
                {
                    openPopup(new GPMenuView(m_context, _own));
                }
                else if (reqPopUp == POPUP_REQUEST_BACK)
                {
                    drawRestQuitDialog();
                }
                else if (reqPopUp == POPUP_REQUEST_SHOP)
                {
                    getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", 25);
                }
                else if (reqPopUp == POPUP_REQUEST_GACHA)
                {
                    getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", 24);
                }
                else if (reqPopUp == POPUP_REQUEST_SHOP_PACHIDOLL)
                {
                    getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", 26);
                }
                else if (reqPopUp == POPUP_REQUEST_SHOP_OPTION)
                {
                    getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", 27);
                }
                else if (reqPopUp == POPUP_REQUEST_HELP)
                {
                    getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", 28);
                }
                else if (reqPopUp == POPUP_REQUEST_RANKING)
                {
                    drawRankingDialog();
                }
                // Cleared after dispatch, including for kinds that match no branch.
                reqPopUp = POPUP_REQUEST_NONE;
            }
        });


        return true;
    }


    /**
     * メニュー消去フラグ
     */
    private boolean menuCloseBySelected;

    /**
     * 選択による閉じるシーケンス
     */
    public void onMenuCloseBySelected()
    {
        // Read by closePopup to skip resuming play; openPopup and drawMenuDialig clear it again.
        menuCloseBySelected = true;
    }

    /**
     * お知らせダイアログ（読み込み中）の表示
     */
    public void fastNewsDialog()
    {
        // Set before onSetDialog so newsDialog builds the progress-spinner variant for id 2.
        newsDialogFlag = false;
        GPMyDialog.onSetDialog(2, this);
    }

    /**
     * お知らせダイアログの表示
     */
    public void nextNewsDialog()
    {
        // Set first so dialog 3 is built with the close button; id 2 is dismissed before 3 is
        // shown, so the two never show together.
        newsDialogFlag = true;
        // 読み込み中のダイアログを破棄してから表示
        GPMyDialog.onDismissDialog(2);
        GPMyDialog.onSetDialog(3, this);
    }
    
    /**
     * 終了ボタン
     */
    public void drawRestQuitDialog()
    {
        GPMyDialog.onSetDialog(4, this);
    }
    
    /**
     * 汎用メッセージダイアログの表示
     */
    public void drawMultiMessageDialog()
    {
        // Shows the dialog built from mDialogTitle and mDialogMsg, so setDialogMessage must be
        // called first.
        GPMyDialog.onSetDialog(22, this);
    }

    /**
     * メニュー類
     */
    public void drawMenuDialig()
    {
        // 前の処理が残ってたらダメ
        GPMenuDialog menuDialog = getMenuDialog();
        // isDraw guards against showing the menu dialog twice; it is set here, and nothing in this
        // class clears it.
        if (menuDialog != null && !menuDialog.isDraw)
        {
            GPMyDialog.onSetDialog(menuDialog.getMenuDialogID(), menuDialog);
            menuCloseBySelected = false;
            menuDialog.isDraw = true;
        }
    }

    /**
     * 休憩します
     */
    public void drawResting()
    {
        // Rest and quit are delegated to the hall object on the controller, with the activity and
        // null extra arguments.
        _controller.gpHall.rest(_activity, null, null);
    }

    /**
     * 終了します
     */
    public void drawEndMsg()
    {
        _controller.gpHall.quit(_activity, null);
    }

    public Dialog restQuitDialog()
    {
        FrameLayout outlayout = new FrameLayout(m_context);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        outlayout.setLayoutParams(layout);
        LinearLayout inner = new LinearLayout(m_context);
        inner.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams innerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        innerLp.gravity = Gravity.CENTER | Gravity.BOTTOM;

        Button[] btn = new Button[3];
        btn[0] = new Button(m_context);
        btn[1] = new Button(m_context);
        btn[2] = new Button(m_context);

        // ボタンのテキスト
        String datas[] = { "休憩する", "終了する", "ゲームに戻る" };

        FrameLayout topinner = new FrameLayout(m_context);
        topinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        DisplayMetrics dm = new DisplayMetrics();
        GPActivity parentActivity = this._activity;
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes are scaled from a 750-pixel-wide design to the screen width. For example a
        // 1080-pixel screen gives scalePer 1.44, margin 14 and margin2 100.
        float scalePer = dm.widthPixels / 750.0f;

        int[] drawId = { R.drawable.gpsdk_14_003, R.drawable.gpsdk_14_002, R.drawable.gpsdk_14_004 };

        // 休憩します
        Bitmap bm1 = BitmapFactory.decodeResource(this._activity.getResources(), R.drawable.gpsdk_14_003a);
        // Each button's size comes from the matching bitmap with the "a" suffix, scaled by
        // scalePer, while its background comes from drawId.
        int restWidth = (int) (bm1.getWidth() * scalePer);
        int restHeight = (int) (bm1.getHeight() * scalePer);
        LinearLayout.LayoutParams rest_lp = new LinearLayout.LayoutParams(restWidth, restHeight);
        // 終了します
        Bitmap bm2 = BitmapFactory.decodeResource(this._activity.getResources(), R.drawable.gpsdk_14_002a);
        int quitWidth = (int) (bm2.getWidth() * scalePer);
        int quitHeight = (int) (bm2.getHeight() * scalePer);
        FrameLayout.LayoutParams quit_lp = new FrameLayout.LayoutParams(quitWidth, quitHeight);
        // ゲームに戻る
        Bitmap bm3 = BitmapFactory.decodeResource(this._activity.getResources(), R.drawable.gpsdk_14_004a);
        int closeWidth = (int) (bm3.getWidth() * scalePer);
        int closeHeight = (int) (bm3.getHeight() * scalePer);
        FrameLayout.LayoutParams close_lp = new FrameLayout.LayoutParams(closeWidth, closeHeight);

        int margin = (int) (10.0f * scalePer);
        int margin2 = (int) (70.0f * scalePer);

        rest_lp.setMargins(margin, margin, margin, margin);
        quit_lp.setMargins(margin2, margin, margin, margin);
        close_lp.setMargins(margin, margin, margin2, margin);

        // btn[0] sits on the left and btn[1] on the right of the top row, and btn[2] is centred
        // below them.
        quit_lp.gravity = Gravity.LEFT;
        topinner.addView(btn[0], quit_lp);

        close_lp.gravity = Gravity.RIGHT;
        topinner.addView(btn[1], close_lp);

        rest_lp.gravity = Gravity.CENTER;
        inner.addView(topinner);
        inner.addView(btn[2], rest_lp);

        final int size = btn.length;
        for (int i = 0; i < size; i++)
        {
            // drawId and datas follow the button index, and the click switch uses the same index,
            // so reordering one array means reordering the switch too.
            btn[i].setBackgroundResource(drawId[i]);

            final int index = i;
            btn[index].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The rest/quit dialog (id 4) is dismissed before the chosen action runs,
                    // whichever button was pressed.
                    GPMyDialog.onDismissDialog(4);
                    switch (index)
                    {
                        case 0: // 休憩します
                            drawResting();
                            break;
                        case 1: //終了します
                            drawEndMsg();
                            break;
                        case 2: // ゲームに戻る
                            _controller.onClosePopupAndPlay("rest or quit");
                            break;
                    }
                }
            });
        }

        // Vertical padding is 30 design pixels, for example 43 on a 1080-pixel screen.
        int margeSize = (int)(30.0f * scalePer);
        outlayout.setPadding(margin, margeSize, margin, margeSize);
        outlayout.addView(inner, innerLp);

        // The dialog is assembled by GPDialogViewUtil from a header image, the fixed rest-time
        // notice and the button layout.
        return GPDialogViewUtil.createDialog(m_context, R.drawable.gpsdk_14_205, "休憩時間は40分間となります。40分を超えると遊技台から離れます。\n再遊技される場合はホールアプリから着席してください。", outlayout);
    }

    public Dialog newsDialog()
    {
        FrameLayout frame = new FrameLayout(m_context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        frame.setLayoutParams(lp);

        // defalt news
        if (newsDialogFlag == true)
        {
            Button btn = new Button(m_context);

            DisplayMetrics dm = new DisplayMetrics();
            GPActivity parentActivity = this._activity;
            parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float scalePer = dm.widthPixels / 750.0f;

            btn.setBackgroundResource(R.drawable.gpsdk_14_001);
            Bitmap bm = BitmapFactory.decodeResource(this._activity.getResources(), R.drawable.gpsdk_14_001a);
            int btnWidth = (int) (bm.getWidth() * scalePer);
            int btnHeight = (int) (bm.getHeight() * scalePer);
            FrameLayout.LayoutParams btn_lp = new FrameLayout.LayoutParams(btnWidth, btnHeight);
            btn_lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
            btn.setLayoutParams(btn_lp);

            frame.addView(btn);

            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closing the news dialog chains into ranking dialog 29 when the controller
                    // says the ranking should be shown.
                    GPMyDialog.onDismissDialog(3);

                    if (_controller.isRankingShow())
                    {
                        GPMyDialog.onSetDialog(29, _own);
                    }
                }
            });
        }
        else
        {
            // 読み込み中表示
            LinearLayout ld = new LinearLayout(m_context);
            ProgressBar progress = new ProgressBar(m_context, null, android.R.attr.progressBarStyle);
            LinearLayout.LayoutParams proglay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ld.setLayoutParams(proglay);
            ld.setGravity(Gravity.CENTER_HORIZONTAL);
            ld.addView(progress);

            frame.addView(ld);
        }

        // 改行コードを変換させる設定
        GPPlayStorage st = GPPlayStorage.getIns();
        // The stored news text may hold a literal backslash followed by n; the loop below turns
        // each such pair into a real line break.
        String str = st.getStr(GPPlayS.NEWS_MSG);
        try
        {
            str = st.getStr(GPPlayS.NEWS_MSG);
            byte[] bs = str.getBytes("UTF-8");
            byte[] bs2 = new byte[bs.length];

            int cnt = 0;
            // Works on UTF-8 bytes, with cnt as the write index. For example bytes a, backslash,
            // n, b become a, newline, b with cnt 3. The last byte is copied as is, since it has no
            // following byte to pair with.
            for (int i = 0; i < bs.length; i++)
            {
                if (i < bs.length - 1)
                {
                    if (bs[i] == '\\' && bs[i + 1] == 'n')
                    {
                        //\n='¥'+'n'
                        bs2[cnt] = '\n';
                        i++;
                    }
                    else
                    {
                        bs2[cnt] = bs[i];
                    }
                    cnt++;
                }
                else
                {
                    bs2[cnt] = bs[i];
                    cnt++;
                }
            }
            str = new String(bs2, 0, cnt, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // If the encoding is unsupported the text keeps its raw stored form.
            LogUtil.printStackTrace(e);
        }


        Dialog dia = GPDialogViewUtil.createDialog(m_context, R.drawable.gpsdk_14_200, str, frame);
        // Not cancelable, so it closes only through dismissal by id: nextNewsDialog for id 2, the
        // button for id 3.
        dia.setCancelable(false);
        return dia;
    }

    public void drawRankingDialog()
    {
        GPMyDialog.onSetDialog(30, this);
    }


    @Override
    public Dialog onCreateDialogIF(GPActivity gpActivity, int dialogID)
    {
        switch (dialogID)
        {
            // Ids 2 and 3 share one builder; newsDialogFlag, set before each onSetDialog, picks
            // which body is built.
            case 2:
            case 3:
            {
                // お知らせ
                return newsDialog();
            }
            case 4:
            {
                // 休憩・終了
                return restQuitDialog();
            }
            case 22:
            {
                // 汎用メッセージ
                LinearLayout lin = new LinearLayout(m_context);
                lin.setOrientation(LinearLayout.VERTICAL);
                // The message dialog gets a bare button with no listener set here.
                Button btn = new Button(m_context);
                lin.addView(btn);
                return GPDialogViewUtil.createDialog(m_context, mDialogTitle, mDialogMsg, lin);
            }
            case 29:
            {
                return getController().rankingDialog(true);
            }
            case 30:
            {
                return getController().rankingDialog(false);
            }
        }

        // Ids not listed here get no dialog from this scene.
        return null;
    }

    @Override
    public void onPrepareDialogIF(int dialogID, Dialog dialog)
    {
        switch (dialogID)
        {
            case 2:
                // Preparing the loading dialog blocks keys again; they are released only when
                // dialog 3 is dismissed.
                allKeySkipFlag = true;
                break;
            case 3:
            {
                _controller.onOpenNewsDialog();
                break;
            }
            case 4:
            {
                // Prepare steps report the opening to the controller, but ids 2 and 30 send no
                // open notice.
                _controller.onOpenPopup("rest or quit");
                break;
            }
            case 22:
            {
                _controller.onOpenPopup("multi message");
                break;
            }
            case 29:
            {
                _controller.onOpenPopup("ranking");
                break;
            }
        }
    }

    /**
     * Only dialogs 3, 22, 29 and 30 have dismiss handling. Dialog 3 also clears the key block.
     */
    @Override
    public void onDismissDialogIF(int dialogID)
    {
        switch (dialogID)
        {
            case 3:
            {
                allKeySkipFlag = false;
                _controller.onDismissNewsDialog();
                break;
            }
            case 22:
            {
                _controller.onClosePopupAndPlay("multi message");
                break;
            }
            case 29:
            case 30:
            {
                _controller.onClosePopupAndPlay("ranking");
                break;
            }
        }
    }

    @Override
    public void onPause()
    {
        // m_MenuDialog is created in onInit, so both lifecycle calls need onInit to have run.
        m_MenuDialog.onPause();
    }

    @Override
    public void onResume()
    {
        m_MenuDialog.onResume();

    }

    public void setDialogMessage(String title, String msg)
    {
        mDialogTitle = title;
        mDialogMsg = msg;
    }

    @Override
    public boolean existLayoutResource()
    {
        // The scene's views are built in code by getView, so no layout resource is given.
        return false;
    }

    @Override
    public int getLayoutResource()
    {
        return 0;
    }
}
