/*
 * Declares the hooks a platform integration supplies: account actions, payment, statistics,
 * sharing and the activity lifecycle and result callbacks. GameJSActionManager calls pay with the
 * order JSON, and tongji with role fields such as sceneId, roleId, zoneId, Vip and power, all as
 * strings. share is called with no data.
 */
package com.selrirex.dnc.global.me;

import android.app.Activity;
import android.content.Intent;

public interface Platform {

    public void init(Activity mainActivity);
    public void share();

    /**
     * 登陆
     */
    public void login();

    /**
     * These take the activity and share their names with the Activity lifecycle callbacks.
     */
    public void onStart(Activity activity);
    public void onRestart(Activity activity);
    public void onResume(Activity activity);

    /**
     * 登陆成功
     */
    public void loginSuccess();

    /**
     * 登陆失败
     */
    public void loginFail();

    /**
     * 登陆取消
     */
    public void loginCancel();

    /**
     * 切换账号
     */
    public void logout();

    /**
     * 支付
     * @param payInfo    JSON { orderNo="订单号",amount="金额",Subject="商品简要描述",
     *                                         extraInfo="附加参数",
     *                                         roleid="角色ID",rolename="角色名称",rolelevel="角色等级",
     *                                         serverid="游戏区服ID ",servername="游戏区服名称",rolevip="角色VIP等级",
     *                                         partId="帮会ID",balance="玩家当前的充值货币数量",
     *                                         productid="商品ID",itemid="道具ID",username="用户名"
     *                                      }
     */
    public void pay(String payInfo);


    /**
     * 打开用户中心
     */
    public void enterUserCenter();

    /**
     * 是否登陆了
     */
    public boolean isLogined();

    /**
     * 统计
     */
    public void tongji(String txt);

    /**
     * 反馈
     */
    public void feedBack();

    public void onStop(Activity activity);
    public void onPause(Activity activity);
    public void onDestroy(Activity activity);

    /**
     * Receives only the Intent, without the activity.
     */
    public void onNewIntent(Intent intent);

    public void onCreate(Activity activity);

    /**
     * activity Result
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data);

    /**
     * Takes the same arguments as Activity.onRequestPermissionsResult, without the activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) ;

    /**
     * 登出重启
     */
    public void relogin();
    /**
     * 退出平台
     */
    public void exitPlatform();

}
