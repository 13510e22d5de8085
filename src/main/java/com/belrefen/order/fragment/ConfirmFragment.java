/*
 * Order confirmation screen that builds an Order from the live course or VIP paper currently held
 * by ZhiboProcCtrl or TikuProcCtrl. It checks the buyer's and optional invoice details and runs
 * payment in two network steps. Pressing confirm starts CreatOrderReq; its callback takes the new
 * order id and starts PartnerInfoReq, whose callback hands the merchant data, title, price and id
 * to Pay. Pay reports back through onPay, which records statistics and sets refresh flags on both
 * controllers before closing. onInit fills the order field and mPayPrice, and request and onPay
 * read them, so onInit must run first.
 */
package com.belrefen.order.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.pub.UmengEvent;
import com.belrefen.common.pub.Utils;
import com.belrefen.order.request.CreatOrderReq;
import com.belrefen.order.request.PartnerInfoReq;
import com.belrefen.pay.ali.Pay;
import com.belrefen.pay.model.Order;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.VipPaper;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.adapter.ZhiboProcCtrl;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.tiku.kjcy.R;
import com.sina.statistics.sdk.SinaStatistics;

public class ConfirmFragment extends AbsTitledFragment implements INetEventListener,
        CompoundButton.OnCheckedChangeListener, Pay.AlipayCallback {

    /**
     * Local request codes, matched against the masked code in onTaskBack.
     */
    private static final short REQ_SUBMIT_ORDER = 1;
    private static final short REQ_PARTNER_INFO = 2;

    private ImageView videoCover;
    private TextView priceText, totalPriceText, tvTitle;
    private View couponViews;// 暂时不收优惠卷
    private EditText phoneEditText, locationEditText, nameEditText, taitouEditText,
            phoneEditText2, addressEditText, postcodeEditText, remarkEditText, receiverName;
    private String orderId;
    private View llUseCoupons, invoiceContainer;
    private CheckBox useCouponCheckBox, invoiceCheckBox;
    /**
     * Copy of the item price, kept for the purchase statistics in onPay.
     */
    private double mPayPrice;
    private Order order;
    private CreatOrderReq orderDetailTask;
    private PartnerInfoReq partnerInfoReq;

    @Override
    public void onInit() {
        setTitle(R.string.pay_order_detail);
        addBackImage();

        videoCover = (ImageView) root.findViewById(R.id.videoCover);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        priceText = (TextView) root.findViewById(R.id.priceText);
        totalPriceText = (TextView) root.findViewById(R.id.totalPriceText);

        // 暂时不收优惠卷
        couponViews = root.findViewById(R.id.ll_coupon_views);
        couponViews.setVisibility(View.GONE);

        phoneEditText = (EditText) root.findViewById(R.id.phoneEditText);
        // Phone and name are prefilled from the current user; the invoice fields start empty.
        phoneEditText.setText(User.me().getPhone());
        locationEditText = (EditText) root.findViewById(R.id.et_location);
        nameEditText = (EditText) root.findViewById(R.id.nameEditText);
        nameEditText.setText(User.me().getNickname());

        taitouEditText = (EditText) root.findViewById(R.id.taitouEditText);
        receiverName = (EditText) root.findViewById(R.id.et_receive_name);
        phoneEditText2 = (EditText) root.findViewById(R.id.phoneEditText2);
        addressEditText = (EditText) root.findViewById(R.id.addressEditText);
        postcodeEditText = (EditText) root.findViewById(R.id.postcodeEditText);
        remarkEditText = (EditText) root.findViewById(R.id.remarkEditText);

        root.findViewById(R.id.confrimOrderBtn).setOnClickListener(this);
        llUseCoupons = root.findViewById(R.id.llUseCoupons);
        invoiceContainer = root.findViewById(R.id.invoiceContainer);

        // 暂时不收优惠卷
        llUseCoupons.setVisibility(View.GONE);
        invoiceContainer.setVisibility(View.GONE);

        useCouponCheckBox = (CheckBox) root.findViewById(R.id.useCouponCheckBox);
        useCouponCheckBox.setChecked(false);
        useCouponCheckBox.setOnCheckedChangeListener(this);
        invoiceCheckBox = (CheckBox) root.findViewById(R.id.invoiceCheckBox);
        invoiceCheckBox.setChecked(false);
        invoiceCheckBox.setOnCheckedChangeListener(this);

        String price = "";
        String title = "";
        // A live course takes priority, and the VIP paper is used only when no live course is set.
        // If neither exists, title and price stay empty and no Order is built.
        Zhibo zb = ZhiboProcCtrl.hall().zhibo;
        if (zb != null) {
            initOrderZhibo(zb);
            price = zb.price + "";
            title = zb.title;
            Glide.with(this).load(zb.imgUrl).placeholder(com.belrefen.zhibo.R.drawable.loading_pic)
                    .into(videoCover);

        } else {
            VipPaper vp = TikuProcCtrl.vipInfo().vipPaper;
            if (vp != null) {
                initOrderPaper(vp);
                title = vp.title;
                price = vp.price + "";
                Glide.with(this).load(vp.img).placeholder(com.belrefen.tiku.R.drawable.paper_default)
                        .into(videoCover);
            }
        }
        tvTitle.setText(title);
        priceText.setText(price);
        totalPriceText.setText(price);


    }


    /**
     * 初始化试卷的订单
     *
     * @param paper
     */
    private void initOrderPaper(VipPaper paper) {
        // Type 2 marks a paper order, against 1 for a live course; the price is kept both as text
        // and as a number.
        order = new Order();
        order.type = 2;
        order.infoId = paper.id;
        order.appPrice = paper.price + "";
        order.payPrice = paper.price;
        mPayPrice = paper.price;
        order.title = paper.title;
        order.teacherName = paper.teacherName;
    }

    /**
     * 初始化直播的订单
     *
     * @param zb
     */
    private void initOrderZhibo(Zhibo zb) {
        order = new Order();
        // Type 1 marks a live course order.
        order.type = 1;
        order.infoId = zb.id;
        order.appPrice = zb.price + "";
        order.payPrice = zb.price;
        mPayPrice = zb.price;
        order.title = zb.title;
        order.teacherName = zb.tName;
    }

    @Override
    protected int getBody() {
        return R.layout.od_fm_confirm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                Utils.closeSoftInput(mActivity);
                finish();
                break;
            case R.id.confrimOrderBtn:// 点击确认订单
                request();
                break;
            default:
                break;
        }

    }

    /**
     * 提交订单
     */
    private void request() {
        String price = priceText.getText().toString().trim();
        String userName = nameEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();
        String taitou = taitouEditText.getText().toString().trim();
        String receiver_name = receiverName.getText().toString().trim();
        String phoneReceiver = phoneEditText2.getText().toString().trim();
        String address = addressEditText.getText().toString().trim();
        String postcode = postcodeEditText.getText().toString().trim();
        String remark = remarkEditText.getText().toString().trim();
        String etLocation = locationEditText.getText().toString().trim();

        // Name and phone are written to the order before validation, so they are updated even when
        // a later check fails.
        order.userName = userName;
        order.userPhone = phone;

        if (userName.length() < 1) {
            toast(R.string.ac_input_username);
            return;
        }

        if (phone.length() < 1) {
            toast(R.string.ac_err_phone_is_notnull);
            return;
        }

        // Checks run in order and stop at the first failure with its own toast: empty name, empty
        // phone, then phone format.
        if (!Utils.isCellPhone(phone)) {
            toast(R.string.ac_err_phone);
            return;
        }

        // Invoice details are checked and copied only when the invoice box is ticked. The checks
        // are: a title of at least 2 chars, a receiver name of 2 to 15, an area, and an address of
        // 5 to 60. Receiver phone, remark and postcode are copied unchecked.
        if (invoiceCheckBox.isChecked()) {
            if (taitou.length() < 2) {
                toast(getString(R.string.bill_request));
                return;
            }

            if (receiver_name.length() < 2 || receiver_name.length() > 15) {
                toast(R.string.text_recipients_name);
                return;
            }
            if (etLocation.length() <= 0) {
                toast(getString(R.string.choose_right_area));
                return;
            }
            if (address.length() < 5 || address.length() > 60) {
                toast(R.string.text_recipients_address);
                return;
            }

            order.billTitle = taitou;
            order.billName = receiver_name;
            order.billPhone = phoneReceiver;
            order.billStreet = address;
            order.billRemark = remark;
            order.billArea = etLocation;
            order.billPostcode = postcode;
        }

        boolean orderAreadyExist = false;

        // 价格为0时不下单
        if (Double.parseDouble(price) == 0 || orderAreadyExist) {
            return;
        }

        // The dialog shown here is hidden in the REQ_PARTNER_INFO branch of onTaskBack.
        showProgressDialog();
        // The request receives the current invoice box state together with the order.
        orderDetailTask = new CreatOrderReq(this, order, invoiceCheckBox.isChecked(), REQ_SUBMIT_ORDER);
        orderDetailTask.start();
    }

    @Override
    public void onTaskBack(short code) {
        // The callback code packs a result and a request code, and both are unpacked before
        // dispatch.
        short result = AbsJsonNetThread.getResult(code);
        short resultCode = AbsJsonNetThread.getMaskedCode(code);

        switch (resultCode) {
            case REQ_SUBMIT_ORDER:
                if (orderDetailTask != null) {
                    switch (result) {
                        // Once the order is created, its id is kept for Pay and the statistics,
                        // and the merchant data is fetched next.
                        case 0:
                            orderId = orderDetailTask.orderId;
                            partnerInfoReq = new PartnerInfoReq(ConfirmFragment.this, REQ_PARTNER_INFO,
                                    orderId);
                            partnerInfoReq.start();
                            break;
                        // 4096 shows the server's message, 8192 shows a logout notice and sends UI
                        // event 100, and anything else shows a network error; both requests use
                        // the same mapping.
                        case 4096:
                            toast(orderDetailTask.msg);
                            break;
                        case 8192:
                            toast(com.belrefen.zhibo.R.string.gen_logout);
                            sendUIEvent((short) 100);
                            break;
                        default:
                            toast(com.belrefen.zhibo.R.string.gen_network_error);
                            break;
                    }
                }
                // Cleared for every outcome, so a repeated callback falls through the null check.
                orderDetailTask = null;
                break;
            case REQ_PARTNER_INFO:
                hideProgressDialog();
                if (partnerInfoReq != null) {
                    switch (result) {
                        case 0:
                            // The order title is used as both subject and body, and the price is
                            // sent as text such as 12.5.
                            Pay pay = new Pay(mActivity);
                            pay.setPartnerInfo(partnerInfoReq.partner,
                                    partnerInfoReq.seller, partnerInfoReq.rsa_private);
                            pay.pay(order.title, order.title, order.payPrice + "",
                                    orderId, this);
                            break;
                        case 4096:
                            toast(partnerInfoReq.msg);
                            break;
                        case 8192:
                            toast(com.belrefen.zhibo.R.string.gen_logout);
                            sendUIEvent((short) 100);
                            break;
                        default:
                            toast(com.belrefen.zhibo.R.string.gen_network_error);
                            break;
                    }

                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box shows or hides its own section; the coupon box has no other effect here.
        if (buttonView.getId() == R.id.useCouponCheckBox) {
            if (isChecked) {
                llUseCoupons.setVisibility(View.VISIBLE);
            } else {
                llUseCoupons.setVisibility(View.GONE);
            }
        }

        if (buttonView.getId() == R.id.invoiceCheckBox) {
            if (isChecked) {
                invoiceContainer.setVisibility(View.VISIBLE);
            } else {
                invoiceContainer.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onCheckAccount(boolean exist) {

    }


    @Override
    public void onClose() {
        // Stops any pending submit request and clears the live course and VIP paper selections
        // that onInit read.
        Utils.closeTask(orderDetailTask);
        ZhiboProcCtrl.close();
        TikuProcCtrl.vipInfo().clear();
    }

    @Override
    public void onPay(int what) {
        switch (what) {
            // Payment success.
            case 0:

                UmengEvent.onEvent(mActivity, "Buy"); //统计购买量
                // Income is reported in cents by truncation: a price of 12.5 gives 1250.
                UmengEvent.onEventValue(mActivity, "TotalIncome", (int) (mPayPrice * 100));

                //新浪支付统计
                SinaStatistics.getInstance().onPay(mActivity, orderId, mPayPrice + "");
                // Flags tell the exam and live course screens to reload their data.
                TikuProcCtrl.exam().isRefPage = true;
                ZhiboProcCtrl.hall().isRefData = true;
                toast(getString(R.string.pay_success));
                finish();
                break;
            // Codes 1 and 2 only show a toast and keep the screen open.
            case 1:
                toast(getString(R.string.pay_submit));
                break;
            case 2:
                toast(getString(R.string.pay_fail));
                break;

            default:
                break;
        }
    }
}
