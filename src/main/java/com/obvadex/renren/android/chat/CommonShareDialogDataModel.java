/*
 * Builds the data shown by the common share dialog from an app-message history entry, and prepares
 * such an entry from a Bundle of incoming share arguments. getMessageHistoryFromAppMsgArgs parses
 * the Bundle's "xml" string, routes thumbnail and large-image references into data1 and data2, and
 * fills empty title, app name and description nodes with localized defaults. One of the three
 * buildDataModel overloads then runs init on that message to copy its fields into a new model, and
 * adds the target: a group room, an existing session, or a contact list. Only APPMSG messages
 * yield a model; any other type gives null.
 */
package com.obvadex.renren.android.chat;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppInfo;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Variables;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class CommonShareDialogDataModel {
        public String title;
        public String description;
        public String imageTinyUrl;
        public String imageTinyLocalUrl;
        public String imageLargeUrl;
        public String imageLargeLocalUrl;
        public String appSource;
        public boolean isShowAppSource;
        public boolean isShare;
        public CommonShareDialogType type;
        public long sessionId;
        public String sessionName;
        public MessageSource source;
        public Room mRoom;
        public Session mSessionItem;
        public ArrayList<Contact> contacts;

        /**
         * True only when the contact-list builder got more than one contact; sessionId,
         * sessionName and source are then left at their defaults (0, null, null) because no single
         * session exists yet.
         */
        public boolean isNeedCreateRoom;

        /**
         * Longest app name kept unchanged in appSource; longer names are cut to this many
         * characters plus "...".
         */
        public static final int APP_SOURCE_MAX_LEN = 8;

        /**
         * Targets a group room: roomId must be a decimal string, since Long.parseLong throws
         * NumberFormatException otherwise, and the source is always GROUP.
         */
        public static CommonShareDialogDataModel buildDataModel(MessageHistory msg, Room room){
            CommonShareDialogDataModel dataModel = null;
            switch(msg.type){
                case APPMSG:
                    dataModel = CommonShareDialogDataModel.init(msg);
                    break;
                default:
                    break;
            }
            if(dataModel == null){
                return null;
            }
            dataModel.mRoom = room;
            dataModel.sessionId = Long.parseLong(dataModel.mRoom.roomId);
            dataModel.sessionName = dataModel.mRoom.roomName;
            dataModel.source = MessageSource.GROUP;
            dataModel.isNeedCreateRoom = false;
            return dataModel;
        }

        /**
         * Targets an existing session, copying its id, name and source; sid must parse as a long.
         */
        public static CommonShareDialogDataModel buildDataModel(MessageHistory msg, Session sessionItem){
            CommonShareDialogDataModel dataModel = null;
            switch(msg.type){
                case APPMSG:
                    dataModel = CommonShareDialogDataModel.init(msg);
                    break;
                default:
                    break;
            }
            if(dataModel == null){
                return null;
            }
            dataModel.mSessionItem = sessionItem;
            dataModel.sessionId = Long.parseLong(sessionItem.sid);
            dataModel.sessionName = sessionItem.name;
            dataModel.source = sessionItem.source;
            dataModel.isNeedCreateRoom = false;
            return dataModel;
        }

        /**
         * Copies the contacts into a new list. With two or more, the dialog must create a room
         * first; with exactly one, that contact's userId becomes sessionId and the source is
         * SINGLE. The list must hold at least one contact, because the else branch reads index 0.
         */
        public static CommonShareDialogDataModel buildDataModel(MessageHistory msg, ArrayList<Contact> for_contacts){
            CommonShareDialogDataModel dataModel = null;

            switch(msg.type){
                case APPMSG:
                    dataModel = CommonShareDialogDataModel.init(msg);
                    break;
                default:
                    break;
            }
            if(dataModel == null){
                return null;
            }
            dataModel.contacts = new ArrayList<Contact>(){};
            dataModel.contacts.addAll(for_contacts);
            if(dataModel.contacts.size() > 1){
                dataModel.isNeedCreateRoom = true;
            }else{
                dataModel.sessionId = Long.parseLong(dataModel.contacts.get(0).userId);
                dataModel.sessionName = dataModel.contacts.get(0).userName;
                dataModel.source = MessageSource.SINGLE;
                dataModel.isNeedCreateRoom = false;
            }
            return dataModel;
        }

        /**
         * Returns null when the message has no appMsg or no type, and the builders pass that null
         * on. The type value is parsed as an int and mapped through CommonShareDialogType, so
         * codes outside its switch become OTHERS.
         */
        private static CommonShareDialogDataModel init(MessageHistory msg){
            CommonShareDialogDataModel dataModel = new CommonShareDialogDataModel();

            if(msg.appMsg == null || msg.appMsg.type == null){
                return null;
            }
            dataModel.type = CommonShareDialogType.getShareDialogType(Integer.parseInt((msg.appMsg.type.getValue())));
            dataModel.title = Utils.getXMPPNodeValue(msg.appMsg.title);
            if(TextUtils.isEmpty(dataModel.title)){
                // An empty title falls back to a localized template filled with the current user's
                // name.
                dataModel.title = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title, Variables.user_name);
            }
            dataModel.isShare = false;

            dataModel.description = Utils.getXMPPNodeValue(msg.appMsg.description);
            dataModel.imageTinyUrl = Utils.getXMPPNodeValue(msg.appMsg.resLowUrl);
            // data1 and data2 hold the local image paths that getMessageHistoryFromAppMsgArgs
            // stores next to the remote URLs.
            dataModel.imageTinyLocalUrl = msg.data1;
            dataModel.imageLargeUrl = Utils.getXMPPNodeValue(msg.appMsg.resHighUrl);
            dataModel.imageLargeLocalUrl = msg.data2;

            String appName = null;
            if(msg.appMsg.appInfo != null){
                appName = Utils.getXMPPNodeValue(msg.appMsg.appInfo.appName);
            }
            if(TextUtils.isEmpty(appName)){
                appName = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_app_source);
            }
            // Video shares keep an empty description; every other type gets a default that names
            // the app source.
            if(TextUtils.isEmpty(dataModel.description) && CommonShareDialogType.getShareDialogType(Integer.parseInt(msg.appMsg.type.getValue())) != CommonShareDialogType.VIDEO){
                dataModel.description = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_description, appName);
            }

            // Example: an 11-character app name "ABCDEFGHIJK" becomes "ABCDEFGH...", while a name
            // of 8 characters or fewer is kept as is.
            dataModel.appSource = (appName != null && appName.length() > APP_SOURCE_MAX_LEN ? appName.substring(0, APP_SOURCE_MAX_LEN) + "..." : appName);

            dataModel.isShowAppSource = true;

            return dataModel;
        }

        /**
         * Returns null for a missing Bundle, an empty "xml" entry, a parse exception or a message
         * without appMsg; otherwise it rewrites the parsed message in place and returns it.
         */
        public static MessageHistory getMessageHistoryFromAppMsgArgs(Bundle args){
            MessageHistory msg = null;
            if(args == null){
                return null;
            }
            String xml = args.getString("xml");
            if(TextUtils.isEmpty(xml)){
                return null;
            }
            try {
                msg = MessageHistory.getMessageHistoryFromAppMsgXML(xml);
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
            if(msg == null || msg.appMsg == null){
                return null;
            }
            // No thumbnail URL: create an empty reslowurl node if needed, so later getValue calls
            // on it have a node to read, and clear data1.
            if(msg.appMsg.resLowUrl == null || TextUtils.isEmpty(msg.appMsg.resLowUrl.getValue())){
                if(msg.appMsg.resLowUrl == null){
                    msg.appMsg.resLowUrl = new XMPPNode("reslowurl");
                }
                msg.appMsg.resLowUrl.setValue(null);
                msg.data1 = null;
            }else{
                // A thumbnail URL of "0" means the image bytes come in the Bundle under
                // "thumbData"; they are written to a timestamped jpg in the gallery cache dir. On
                // success data1 gets that path; either way the remote URL is cleared, so only a
                // local copy can be used. Any other value keeps the URL and sets no local path.
                if(msg.appMsg.resLowUrl.getValue().equals("0")){
                    byte imageTinyData[] = args.getByteArray("thumbData");
                    String imageTinyLocalUrl = MultiImageManager.getCacheDir() + "effect_" + System.currentTimeMillis() + ".jpg";
                    if(imageTinyData == null || !saveImage(imageTinyData, imageTinyLocalUrl)) {
                        msg.appMsg.resLowUrl.setValue(null);
                        msg.data1 = null;
                    }else{
                        msg.appMsg.resLowUrl.setValue(null);
                        msg.data1 = imageTinyLocalUrl;
                    }
                }else{
                    msg.data1 = null;
                }
            }
            if(msg.appMsg.resHighUrl == null || TextUtils.isEmpty(msg.appMsg.resHighUrl.getValue())){
                if(msg.appMsg.resHighUrl == null){
                    msg.appMsg.resHighUrl = new XMPPNode("reshighurl");
                }
                msg.appMsg.resHighUrl.setValue(null);
                msg.data2 = null;
            }else{
                // The first character of reshighurl is a flag: '1' moves the rest into data2 as a
                // local path and clears the node, so "1x.jpg" gives data2 "x.jpg"; any other first
                // character is dropped and the rest stays as the remote URL.
                if(msg.appMsg.resHighUrl.getValue().charAt(0) == '1'){
                    msg.data2 = msg.appMsg.resHighUrl.getValue().substring(1);
                    msg.appMsg.resHighUrl.setValue(null);
                }else{
                    msg.appMsg.resHighUrl.setValue(msg.appMsg.resHighUrl.getValue().substring(1));
                    msg.data2 = null;
                }
            }
            // Default title: a generic one when the user name is empty, otherwise one chosen by
            // share type. Returning null here aborts the whole conversion when the type is missing
            // or not numeric.
            if(TextUtils.isEmpty(Utils.getXMPPNodeValue(msg.appMsg.title))){
                String title = "";
                if(TextUtils.isEmpty(Variables.user_name)){
                    title = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_1);
                }else{
                    if(msg.appMsg.type == null){
                        return null;
                    }
                    CommonShareDialogType shareType;
                    try {
                        shareType = CommonShareDialogType.getShareDialogType(Integer.parseInt((msg.appMsg.type.getValue())));
                    }catch (NumberFormatException e){
                        return null;
                    }
                    switch (shareType) {
                        case ONLY_TEXT:
                        case PHOTO_TEXT:
                            title = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_text, Variables.user_name);
                            break;
                        case ONLY_PHOTO:
                            title = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_photo, Variables.user_name);
                            break;
                        case VOICE:
                            title = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_voice, Variables.user_name);
                            break;
                        case VIDEO:
                            title = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title_video, Variables.user_name);
                            break;
                        default:
                            title = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_title, Variables.user_name);
                            break;
                    }
                }
                // A missing node is created holding the title; an existing empty node is set, and
                // for a fresh node the second check does nothing.
                if(msg.appMsg.title == null) {
                    msg.appMsg.title = new XMPPNode("title");
                    msg.appMsg.title.setValue(title);
                }
                if(TextUtils.isEmpty(msg.appMsg.title.getValue())){
                    msg.appMsg.title.setValue(title);
                }
            }

            String appName = null;
            if(msg.appMsg.appInfo != null){
                appName = Utils.getXMPPNodeValue(msg.appMsg.appInfo.appName);
            }
            // Store the default app name back into the message, creating AppInfo and the appname
            // node when absent, so later readers of the message see it.
            if(TextUtils.isEmpty(appName)){
                appName = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_app_source);
                if(msg.appMsg.appInfo == null){
                    msg.appMsg.appInfo = new AppInfo();
                }
                if(msg.appMsg.appInfo.appName == null){
                    msg.appMsg.appInfo.appName = new XMPPNode("appname");
                    msg.appMsg.appInfo.appName.setValue(appName);
                }
                if(TextUtils.isEmpty(msg.appMsg.appInfo.appName.getValue())) {
                    msg.appMsg.appInfo.appName.setValue(appName);
                }
            }


            // Same video exception as in init: every other type with an empty description gets the
            // app-name template.
            if(TextUtils.isEmpty(Utils.getXMPPNodeValue(msg.appMsg.description))&& CommonShareDialogType.getShareDialogType(Integer.parseInt(msg.appMsg.type.getValue())) != CommonShareDialogType.VIDEO){
                String description = RenrenApplication.getContext().getString(R.string.common_share_dialog_default_description, appName);
                if(msg.appMsg.description == null) {
                    msg.appMsg.description = new XMPPNode("des");
                    msg.appMsg.description.setValue(description);
                }
                if(TextUtils.isEmpty(msg.appMsg.description.getValue())){
                    msg.appMsg.description.setValue(description);
                }
            }

            return msg;
        }

        /**
         * Writes the bytes through the content resolver to a file: URI built from the path;
         * returns false on null data or when opening or writing throws, true otherwise. The
         * finally block closes the stream again and ignores any error from that.
         */
        private static boolean saveImage(byte[] data, String imageLocalPath){
            if(data == null){
                return false;
            }
            Uri uri = null;
            uri = Uri.parse("file://" + imageLocalPath);
            if(uri != null) {
                OutputStream outputStream = null;
                try {
                    outputStream = VarComponent.getContentResolver().openOutputStream(uri);
                    outputStream.write(data);
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    return false;
                } catch (IOException e) {
                    return false;
                } finally {
                    if(outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }else{
                return false;
            }
            return true;
        }

}
