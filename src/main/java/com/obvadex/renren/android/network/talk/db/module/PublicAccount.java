/*
 * Stores public accounts keyed by a unique account_id and keeps a static set of their ids next to
 * the table. onCreate fills that set from the stored rows. Each save passes through onBeginSave,
 * which merges an insert with any stored row of the same id and may send an activation request for
 * official accounts. It then passes through onAfterSave, which mirrors the account into the
 * contact table and adds its id to the set. saveAfterFocus changes only the follow flag of an
 * existing row.
 */
package com.obvadex.renren.android.network.talk.db.module;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.PublicAccountActivation;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashSet;
import java.util.List;

@Table(value = "public_account")
public class PublicAccount extends Model {

    public static final int SERVICE_TYPE_SERVICE = 1;

    public static final int SERVICE_TYPE_SUBSCRIBLE = 2;

    public static final int SERVICE_TYPE_OFFICIAL = 3;

    /**
     * Field serialVersionUID
     */
    private static final long serialVersionUID = 1114115588639215460L;

    @Column(value = "account_id", unique = true, notNull = true)
    public String accountId;

    @Column(value = "account_name", notNull = true)
    public String accountName;

    @Column(value = "headurl")
    public String headUrl;

    @Column(value = "mainurl")
    public String mainUrl;

    @Column(value = "desc")
    public String desc;

    /** 是否已激活 */
    @Column(value = "actived")
    public boolean hasActived = false;

    /** 是否已关注 */
    @Column(value = "is_follow")
    public boolean isFriend = true;

    @Column(value = "follow_count")
    public Long followCount = 0L;

    @Column(value = "type")
    public int type = 1;

    @Column(value = "command")
    public String command = "";

    /** 启动页图片 */
    @Column(value = "cover_url")
    public String coverUrl;

    /**  1-服务号 2-订阅号 3-官方号 */
    @Column(value = "service_type")
    public int serviceType;

    /** 二维码图片 */
    @Column(value = "two_div_code_url")
    public String twoDivCodeUrl;

    @Column(value = "action")
    public String action = "";
    @Column(value = "mini_app_switch")
    public boolean miniAppSwitch = false;
    @Column(value = "mini_app_pic")
    public String miniAppPic = "";
    @Column(value = "mini_app_url")
    public String miniAppUrl = "";

    // 保存所有公众号的 id
    public static final HashSet<String> PUBLIC_ACCOUNTS = new HashSet<String>();

    @Override
    protected void onCreate() {

        // Reads every stored account and records its id in the static set.
        List<PublicAccount> accounts = all(PublicAccount.class);
        for (PublicAccount account : accounts) {
            PUBLIC_ACCOUNTS.add(account.accountId);
        }
    }

    @Override
    public void onBeginSave(boolean isCreate) {
        super.onBeginSave(isCreate);
        if (isCreate) {
            // On insert, looks for a stored row with the same account_id and takes its id, so the
            // save is tied to that row instead of creating a second one. It also keeps the stored
            // activation flag, plus the stored QR-code and cover URLs when this object's are
            // empty.
            PublicAccount account = load(PublicAccount.class, "account_id = ?", accountId);
            if (account != null) {
                setId(account.getId());
                hasActived = account.hasActived;
                if (TextUtils.isEmpty(twoDivCodeUrl)) {
                    twoDivCodeUrl = account.twoDivCodeUrl;
                }
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = account.coverUrl;
                }
            }
        }
        // Example: an official account (serviceType 3) saved for the first time has no stored row,
        // so hasActived is false; it becomes true and one activation message is sent. A later
        // insert with the same id copies the stored true and sends nothing.
        if (!hasActived && isCreate && serviceType == SERVICE_TYPE_OFFICIAL) {
            hasActived = true;
            IqNodeMessage accountActive = new IqNodeMessage(PublicAccountActivation.createNode(this),
                    new PublicAccountActivation()) {
            };
            accountActive.send();
        }

    }

    @Override
    public void onAfterSave(boolean isCreate) {
        super.onAfterSave(isCreate);

        // Every save, insert or update, refreshes the matching Contact with this account's id,
        // name and avatar and marks it as a public-account contact.
        Contact contact = Contact.getContact(accountId, accountName, headUrl);
        contact.contactType = ContactType.PUBLIC_ACCOUNT;
        contact.save();
        PUBLIC_ACCOUNTS.add(accountId);
    }

    @Override
    public String toString() {
        return "PublicAccount{" +
                "accountId='" + accountId + '\'' +
                ", accountName='" + accountName + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", mainUrl='" + mainUrl + '\'' +
                ", desc='" + desc + '\'' +
                ", type=" + type +
                ", followCount=" + followCount +
                ", command='" + command + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", twoDivCodeUrl='" + twoDivCodeUrl + '\'' +
                ", action='" + action + '\'' +
                ", hasActived='" + hasActived + '\'' +
                ", isFriend='" + isFriend + '\'' +
                '}';
    }
    
    public static void saveAfterFocus(String accountId, boolean isFriend) {
        // Does nothing when no row has this account_id; a failing save is printed and swallowed,
        // so callers get no error.
        PublicAccount self = PublicAccount.load(PublicAccount.class, "account_id = ?", accountId);
        if(self != null) {
            self.isFriend = isFriend;
            try {
                self.save();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
