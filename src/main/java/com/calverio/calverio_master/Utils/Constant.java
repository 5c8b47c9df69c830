/*
 * Holds app-wide constants: two flags, two timing numbers, host addresses, endpoint paths and many
 * Chinese text labels and messages, plus string arrays of status and option labels. None of the
 * values is computed, and every field is static final, so each is read directly through the class.
 */
package com.calverio.calverio_master.Utils;

public class Constant {

    /**
     * Both flags are compile-time false, so Java drops any branch guarded only by them.
     */
    public final static boolean TEST = false;

    public final static boolean DEBUG = false;

    /**
     * URL and CLIENT hold the same value but are separate constants, so each can be changed
     * without affecting the other.
     */
    public final static String URL = "http://beta.homefix.example";

    public final static String ADMINURL = "http://admin.homefix.example";

    public final static int AUTHTIME = 60;

    public final static int SUBTIMER = 300;
    /**
     * Endpoint paths begin with a slash and carry no host, so a request needs a host constant
     * prefixed to them.
     */
    public final static String REGISTER = "/workerapi/register";
    public final static String SENDMSG = "/api/sendmsg";
    public final static String SETPRICE = "/workerapi/setprice";
    public final static String REPEAT = "对应手机号码已注册，请勿重复注册";
    /**
     * These two labels have no leading space, unlike the entries in SEX below.
     */
    public  final static String MAN = "先生";
    public  final static String WMAN = "女士";
    public static final String CLIENT = "http://beta.homefix.example";
    public final static String ID_AGAIN = "对应身份证号码已注册，请勿重复注册";
    public final static String ORDERID = "订单编号：";
    public final static String SUBMITPHOTO = "/workerapi/orderconfirm";
    public final static String QUICKORDER = "快速预约";
    public static final String CANGETMONEY = "(订单金额+补贴金额-罚款金额)";

    public static final String PROTOCOL = "注册即视为同意家帮帮师傅服务协议，系统将为您创建账号";

    public static final String LOGINURL = "/workerapi/findinfo";

    public static final String SNATCHLISTURL = "/workerapi/findgrablist";

    public static final String SNATCHORDERURL = "/workerapi/assignorder";

    public static final String SNATCHINFOURL = "/workerapi/findorderdetail";

    public static final String ALTER_PWD = "修改密码";

    public static final String EDITEPASSWORD = "/workerapi/editpassword";

    public static final String EDITEINFO = "/workerapi/editinfo";

    public static final String UNDO_FINISH_ERR = "种类, 品牌, 规格必填！！";

    /**
     * A label's position in each array is its index, so reordering or inserting entries changes
     * which label an index yields.
     */
    public final static String[] LIST_TEXT = new String[]{"客户改期", "缺少配件", "其他"};

    public final static String[] PAYTYPE = new String[]{"微信支付", "支付宝", "线下"};

    /**
     * Five entries, so valid indexes run from 0 to 4, and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static String[] PAYSTATUS = new String[]{"已退款", "退款中", "未支付", "支付成功", "支付失败"};

    public final static String[] ORDERSTATUS = new String[]{"待付款", "进行中", "待评价", "已完成", "已取消"};

    /**
     * Four entries, one fewer than ORDERSTATUS, so the two arrays cannot share one index scheme.
     */
    public final static String[] CHILDORDERSTATUS = new String[]{"进行中", "待确认", "已完成", "已取消"};

    public final static String[] WORKSTATUS = new String[]{"已接单", "已出发", "开始服务", "完成服务"};

    public final static String[] PAYER = new String[]{"未指定", "客户支付", "师傅代付"};

    /**
     * Each entry starts with a space, so it can be appended directly after a name.
     */
    public final static String[] SEX = new String[]{" 先生", " 女士"};

    public final static String[] APPSTATUS = new String[]{"忙碌", "空闲", "请假"};

    /**
     * The embedded \n splits this message into three lines.
     */
    public final static String TIP = "如对提现有疑问\n请致电家帮帮客服\n400-000-0000";

    public final static String OKFINISH = "确认完成";

    public final static String OKFINISHCONTENT = "确认已完成服务？";

    public final static String UPLOADIMG = "至少提交两张照片";

    public final static String OK = "确定";

    /**
     * Equal in value to SUBTIMER but a separate constant, so either can change without affecting
     * the other.
     */
    public final static int NEW_ORDER = 300;

    public final static String FAIL = "失败";

    public final static String PAY = "付款";

    /**
     * These labels end in the currency sign, so the amount is appended right after them.
     */
    public final static String PRICE = "实际总价：￥";

    public final static String TOTALPRICE = "商品总价：￥";

    public final static String SUBPRICE = "优惠减免：￥";

    public final static String UPLOADING_PHOTO = "/workerapi/uploadphoto";

    public final static String HISTORY = "历史明细";

    public final static String ALLIN = "记账明细";

    public final static String IN_OUT_INFO = "收支详情";

    public final static String ALTER_NAME = "修改姓名";

    public final static String CHANGESTATUS = "改变状态";

    public final static String WAITING = "申领中";

    public final static String ALTER_PHONE = "绑定新手机";

    public final static String GET_MONEY_HISTORY = "/workerapi/findmoneylist";

    /**
     * Same text as TOTALPRICE but without the currency sign.
     */
    public final static String TOTAL = "商品总价：";

    public final static String SHOPIN = "商品收入";

    public final static String BINDPHONE = "绑定手机：";

    public final static String SUBIN = "补贴收入";

    public final static String PUNISH = "违规处罚";

    public final static String PUNISH_REASON = "处罚原因：";

    public final static String GET_LEAVE = "/workerapi/findaskleave";

    public final static String SET_LEAVE = "/workerapi/askleave";

    public static final String SHOPINFO = "商品信息：";

    public final static String CHILDID ="子订单编号：";

    public final static String PAYINFO = "/workerapi/findchildorderinfo";

    public final static String PAYSUC = "支付成功";

    public final static String PRICEF = "￥";

    public final static String WORKERID = "工号：";

    public final static String GETIN = "提现编号：";

    public final static String IN = "收入";

    public static final String OUT = "支出";

    public final static String RUNOUTTIME = "预约时间：";

    public static final String PHONE_TITLE = "手机号说明";

    public static final String NAME_TITLE = "持卡人说明";

    public final static String CARD_OWNER = "持卡人：";

    /**
     * Under /api/ rather than /workerapi/, like a few other paths here.
     */
    public final static String DELETEORDER = "/api/delorder";

    public final static String ADDRESS = "上门地址：";

    public final static String CHILDTYPE = "项目名称：";

    /**
     * Ends in the same segment as GETCHILDORDER but under /workerapi/ instead of /api/.
     */
    public final static String UNDOORDER = "/workerapi/findchildorder";

    public final static String YUAN = "元";

    public final static String GET_MONEY = "可提现金额 ";

    public final static String AC_TOTAL = "账户金额 ";

    public final static String GETMONEY = "/workerapi/findtotalmoney";

    public final static String REAL_GETMONEY = "/workerapi/playmoney";

    public final static String CANCELTIME = "取消时间：";

    public final static String GETCITY = "/api/findcity";

    public final static String ISORDER = "/workerapi/isplaceorder";

    public final static String ORDERPAY = "/workerapi/findorderpay";

    public final static String BUYORDER = "/workerapi/placeorder";

    public final static String PAYMODE = "支付方式：";

    public final static String ORDERTIME = "下单时间：";

    public final static String ORDER_SUC = "下单成功";

    public final static String WAITPRICE = "待定";

    public final static String TIMEOUT = "已超时";

    public static final String PAUSE_ORDER = "/workerapi/initworkerstatus";

    public static final String PAUSE_SERVER = "确认暂停服务？";

    public static final String PAUSE_REASON = "暂停原因：";

    public static final String CAN_WEIXIN = "/api/findstatus";

    public final static String EDITWORKSTATUS = "/workerapi/editworkerstatus";

    public final static String DELTEBANK = "/workerapi/delbankcard";

    public final static String PHONENUM = "手机：";

    public final static String CNAME = "客户姓名：";

    public final static String GETCHILDORDER = "/api/findchildorder";

    public final static String GETBANK = "/workerapi/findbankcard";

    public static final String ADDBANK = "/workerapi/addbankcard";

    public final static String PHONE = "电话：";

    public static final String PHONE_HELP = "银行预留手机号是您在办理该银行卡时填写的手机号。";

    public static final String NAME_HELP = "为了您的资金安全，系统限制只能绑定您本人的银行卡";

    public static final String REMARK ="客户备注：";

    public static final String NAME = "姓名：";

    /**
     * The "\n \n" pairs put a line holding one space between the lines of text.
     */
    public static final String CHECKING = "您的账号正在审核中\n \n请勿重复提交注册，以免影响审核。\n \n如有疑问，可致电 家帮帮服务热线\n \n400-000-0000";

    public static final String NO_LOGIN = "您的账号暂时不能登录\n \n请稍后再次尝试\n \n如有疑问，可致电 家帮帮服务热线\n \n400-000-0000";

    /**
     * Ends with \n while NO_GATE_AF begins with \n, so text placed between the two sits on its own
     * line.
     */
    public static final String NO_GATE = "您的账号审核未通过\n";

    public static final String NO_GATE_AF = "\n请重新注册\n如有疑问，可致电 家帮帮服务热线\n400-000-0000";

    public static final String LOGIN_SUC = "注册成功\n \n请耐心等待后台审核\n \n如有疑问，可致电家帮帮热线\n400-000-0000";

    public static final String CHECKPHONE = "/workerapi/findtel";

    public final static String MONTH = "月";

    public final static String YEAR = "年";

    /**
     * The two leading spaces let this be appended to other text without extra padding.
     */
    public static final String EVERY_TIME ="  任意时间";

    public static final String CHECK_NEW_ORDER = "/workerapi/issetneworder";

    public static final String FINISHTIME ="完成时间：";

    public static final String ISCARD = "/workerapi/issetidcard";

    public static final String HORDERID = "工单号：";

    public static final String FEEDBACK = "/workerapi/backinfo";

    public static final String ORDERFILTER = "/workerapi/findfilter";

    public static final String POSTPOSITION = "/workerapi/pushmap";

    public static final String HISTORYORDERS = "/workerapi/findhistoryorder";

    public static final String HISTORYCOUNT = "/workerapi/historyordercount";

    public static final String UNLOCK = "/workerapi/orderunlock";

}
