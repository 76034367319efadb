/*
 * Handles live quiz chat messages and builds the images users share from that quiz. onRecvNode
 * takes the first non-empty payload among question, answer and game result, parses its JSON, and
 * rebroadcasts it as an Intent for in-app receivers, then reports the raw payload through
 * sendRenLog. sendRenLog builds a request bundle, lets a JasonObjectArgs callback add fields, and
 * sends it without a response handler. getAnwserShowUserInfo stores the invite id in
 * Variables.answerInviteId, which both share-image builders later draw: getBitmap paints onto a
 * background drawable, while getRewardBitmap inflates a layout and snapshots it.
 */
package com.obvadex.renren.android.livetv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.livetv.question.model.AnswerData;
import com.obvadex.renren.android.livetv.question.model.AnswerModel;
import com.obvadex.renren.android.livetv.question.model.QuestionModel;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.xmpp.node.LiveAnswerNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpRequestWrapper;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveAnswerAction extends Action<Message> {
    public LiveAnswerAction() {
        super(Message.class);
    }

    /**
     * Stores the server's "id" in Variables.answerInviteId only when Methods.noError accepts the
     * response, so a failed call leaves the earlier value in place. Both share images read that
     * field, so it must have run first or they show the stale or default id.
     */
    public static void getAnwserShowUserInfo() {
        ServiceProvider.getAnwserShowUserInfo(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // The cast assumes the response body is a JSON object; any other JsonValue type
                // throws ClassCastException here.
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, jsonObject, false)) {
                    Variables.answerInviteId = jsonObject.getNum("id");
                }
            }
        }, false);
    }

    @Override
    public void onRecvNode(Message message) {
        if (null == message) {
            return;
        }
        LiveAnswerNode answerNode = message.pkinfo;
        String question = answerNode.question.getValue();
        String answer = answerNode.answer.getValue();
        String gameResult = answerNode.game_result.getValue();
        Log.d("LiveAnswer", "question = " + question);
        Log.d("LiveAnswer", "answer = " + answer);
        Log.d("LiveAnswer", "result = " + gameResult);
        String flowType = "";
        String finalJasonData = "";
        // Each message dispatches one payload only, checked in the order question, answer, game
        // result; a message carrying both a question and an answer only dispatches the question.
        // If all three are empty, flowType stays "" and no log is sent.
        if (!TextUtils.isEmpty(question)) {
            flowType = "talk_question";
            dealQuestion(question);
            finalJasonData = question;
        } else if (!TextUtils.isEmpty(answer)) {
            flowType = "talk_anwser";
            dealAnswer(answer);
            finalJasonData = answer;
        } else if (!TextUtils.isEmpty(gameResult)) {
            flowType = "talk_isNeedDisplayFinalPeople";
            dealResult(gameResult);
            finalJasonData = gameResult;
        }
        if (!TextUtils.isEmpty(flowType)) {
            talkLog(flowType, finalJasonData);
        }
    }

    private void dealQuestion(String question) {
        // The raw question JSON is saved through SettingManager before it is parsed.
        SettingManager.getInstance().saveQuestionString(question);
        QuestionModel model = parseQuestion(question);
        Intent intent = new Intent();
        intent.setAction("com.meltavex.android.mobile.question_receiver");
        Bundle mBundle = new Bundle();
        // Receivers registered for the question action read the QuestionModel under this key.
        mBundle.putSerializable("com.meltavex.android.mobile.question_get_data_string", model);
        intent.putExtras(mBundle);
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    private void dealAnswer(String answer) {
        AnswerData answerData = new AnswerData();
        // mAnswerCount is cleared and then filled in the fixed order a, b, c, so indexes 0 to 2
        // line up with options A to C that parseQuestion builds.
        JsonObject jsonObject = (JsonObject) JsonParser.parse(answer);
        answerData.mAnswerCount.clear();
        answerData.mAnswerCount.add((int)jsonObject.getNum("aCount"));
        answerData.mAnswerCount.add((int)jsonObject.getNum("bCount"));
        answerData.mAnswerCount.add((int)jsonObject.getNum("cCount"));
        answerData.mQuestionNum = (int) jsonObject.getNum("seq");
        answerData.mRightAnswer = jsonObject.getString("correct");
        answerData.mRoomId = jsonObject.getNum("roomId");
        int revive = (int) jsonObject.getNum("revive");
        Intent intent = new Intent();
        intent.setAction("com.meltavex.android.mobile.answer_receiver");
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("com.meltavex.android.mobile.answer_get_data_string", answerData);
        // result type 1: answer statistics
        mBundle.putInt("com.meltavex.android.mobile.result_type", 1);
        // Only a revive value of exactly 1 gives isRevive true; 0, 2 or a missing number give
        // false.
        if (revive == 1) {
            mBundle.putBoolean("isRevive", true);
        } else {
            mBundle.putBoolean("isRevive", false);
        }
        intent.putExtras(mBundle);
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    private void dealResult(String gameResult) {
        // Uses the same answer_receiver action as dealAnswer, so receivers tell the two apart by
        // the result_type extra (1 or 2). This bundle carries result, status and reward instead of
        // an AnswerData.
        JsonObject resultJson = (JsonObject) JsonParser.parse(gameResult);
        Intent intent = new Intent();
        intent.setAction("com.meltavex.android.mobile.answer_receiver");

        Bundle mBundle = new Bundle();
        // The result is matched as the exact string "true", so "TRUE" or "1" becomes false.
        mBundle.putBoolean("result", resultJson.getString("result").equals("true"));
        mBundle.putInt("status", (int) resultJson.getNum("status"));
        mBundle.putString("reward", resultJson.getString("reward"));
        // result type 2: final game result
        mBundle.putInt("com.meltavex.android.mobile.result_type", 2);
        intent.putExtras(mBundle);
        RenrenApplication.getContext().sendBroadcast(intent);

    }

    /**
     * Returns null when the parser does not yield an object; otherwise fills every field from
     * fixed keys.
     */
    public static QuestionModel parseQuestion(String question) {
        QuestionModel questionModel = new QuestionModel();
        JsonObject jsonObject = (JsonObject) JsonParser.parse(question);
        if (jsonObject == null) {
            return null;
        }
        questionModel.mQuestionNum = (int) jsonObject.getNum("seq");
        // status 1 marks the question as answered; any other value leaves mIsAnswer false.
        questionModel.mIsAnswer = jsonObject.getNum("status") == 1;
        questionModel.mQuestionTitle = jsonObject.getString("title");
        questionModel.mRoomId = jsonObject.getNum("roomId");
        int revive = (int) jsonObject.getNum("revive");
        // Unlike dealAnswer, any non-zero revive counts here, so revive 2 sets isAlive true.
        if (revive == 0) {
            questionModel.isAlive = false;
        } else {
            questionModel.isAlive = true;
        }
        String answerA = jsonObject.getString("optionA");
        String answerB = jsonObject.getString("optionB");
        String answerC = jsonObject.getString("optionC");

        // The list is cleared first so the model always ends with exactly three options, in the
        // order A, B, C.
        questionModel.mAnswers.clear();

        AnswerModel answerModelA = new AnswerModel();
        answerModelA.mAnswerContent = answerA;
        questionModel.mAnswers.add(answerModelA);

        AnswerModel answerModelB = new AnswerModel();
        answerModelB.mAnswerContent = answerB;
        questionModel.mAnswers.add(answerModelB);

        AnswerModel answerModelC = new AnswerModel();
        answerModelC.mAnswerContent = answerC;
        questionModel.mAnswers.add(answerModelC);

        return questionModel;
    }

    @Override
    public boolean checkActionType(Message node) throws Exception {
        // checkActionType routes only messages whose type is exactly "live_pk" to onRecvNode.
        return node.type.equals("live_pk");
    }

    /**
     * Callback that lets each log helper put its own fields into the shared request object before
     * it is sent.
     */
    public static interface JasonObjectArgs {
        public void args(JsonObject j);
    }

    public static String MSToString(long time) {
        Date date = new Date(time);
        // Pattern gives the date, then 12-hour time with milliseconds and an AM/PM marker, in the
        // default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 " + "hh:mm:ss SSS a");
        return df.format(date);
    }

    /**
     * Same as talkLog, but also stamps a formatted commitTime taken when the log is built.
     */
    public static void mcsLog(final String flowType, final String finlJasonData) {
        sendRenLog(new JasonObjectArgs() {
            @Override
            public void args(JsonObject j) {
                j.put("flowType", flowType);
                j.put("commitTime", MSToString(System.currentTimeMillis()));
                j.put("finalJsonData", finlJasonData);
            }
        });
    }

    public static void talkLog(final String flowType, final String finlJasonData) {
        sendRenLog(new JasonObjectArgs() {
            @Override
            public void args(JsonObject j) {
                j.put("flowType", flowType);
                j.put("finalJsonData", finlJasonData);
            }
        });
    }

    /**
     * The order matters: the callback runs after userId is set, so it can overwrite userId, but gz
     * is put afterwards and is always "compression". The response handler is null, so nothing
     * reads the reply, and any exception while building or sending is dropped.
     */
    private static void sendRenLog(JasonObjectArgs args) {
        try {
            JsonObject jsonObject = ServiceProvider.m_buildRequestBundle(false);
            jsonObject.put("userId", Variables.user_id);
            args.args(jsonObject);
            jsonObject.put("gz", "compression");
            INetRequest request = new HttpRequestWrapper();
            request.setData(jsonObject);
            request.setUrl(ConstantUrls.ERROR_LOG_SERVER + "/winbonus");
            request.setResponse(null);
            ServiceProvider.m_sendRequest(request);
        } catch (Exception e) {

        }
    }


    /**
     * The canvas takes the background drawable's own size, but every position comes from the
     * portrait screen size. With a 1080x1920 screen, the second drawable is compressed to fit
     * 360x360 and drawn at (360, 1280), and beginY is 1280 + 360 + dip2px(50).
     */
    public static Bitmap getBitmap() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(DisplayUtil.dip2px(15));
        Bitmap bitmapBg = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), R.drawable.answer_share_bg);
        Bitmap bitmap = BitmapFactory.decodeResource(RenrenApplication.getContext().getResources(), R.drawable.down_renren_app);
        bitmap = ImageUtil.nativeCompress(bitmap, Variables.screenWidthForPortrait / 3, Variables.screenWidthForPortrait / 3);

        Bitmap bitmapContent = Bitmap.createBitmap(bitmapBg.getWidth(), bitmapBg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapContent);
        canvas.drawBitmap(bitmapBg, 0, 0, paint);

        canvas.drawBitmap(bitmap, Variables.screenWidthForPortrait / 3, Variables.screenHeightForPortrait * 2 / 3, paint);


        int beginY = Variables.screenHeightForPortrait * 2 / 3 + Variables.screenWidthForPortrait / 3 + DisplayUtil.dip2px(50);


        paint.setTextSize(DisplayUtil.dip2px(15));

        String str1 = "答题拿超级大礼！使用";
        String str2 = Variables.user_name;
        String sendStr = str1 + str2;

        // The prefix and the user name are centred as one string. The name then starts at the
        // prefix's measured width in yellow, so the two pieces read as one centred line.
        float shareStartX = Variables.screenWidthForPortrait / 2 - paint.measureText(sendStr) / 2;
        canvas.drawText("答题拿超级大礼！使用", shareStartX, Variables.screenHeightForPortrait * 2 / 3 - DisplayUtil.dip2px(130), paint);
        paint.setColor(Color.parseColor("#ffe400"));
        canvas.drawText(str2, shareStartX + paint.measureText(str1), Variables.screenHeightForPortrait * 2 / 3 - DisplayUtil.dip2px(130), paint);
        // The colour is reset to white, because later lines reuse the same Paint.
        paint.setColor(Color.WHITE);

        // Each drawText call centres one line at the given baseline, all above or below the image
        // at two thirds of the screen height.
        drawText("的邀请码获得复活机会", Variables.screenHeightForPortrait * 2 / 3 - DisplayUtil.dip2px(105), paint, canvas);
        drawText("长按识别二维码，立即下载APP或在应用商", beginY, paint, canvas);
        drawText("店搜索“人人直播”下载", beginY + DisplayUtil.dip2px(25), paint, canvas);

        // Bold and size 30dp are set before drawText measures, so the invite id is centred by its
        // larger width.
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(DisplayUtil.dip2px(30));
        drawText(Variables.answerInviteId + "", Variables.screenHeightForPortrait * 2 / 3 - DisplayUtil.dip2px(50), paint, canvas);


        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmapContent;
    }


    /**
     * The layout is inflated without a parent and never attached, so it needs an explicit measure
     * and layout at screen size before its drawing cache can hold pixels.
     */
    public static Bitmap getRewardBitmap(String reward) {
        LayoutInflater myInflater = (LayoutInflater) RenrenApplication.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = myInflater.inflate(R.layout.answer_share_reward_img, null);

        TextView title = (TextView) myView.findViewById(R.id.title);
        SpannableString ss = new SpannableString("机智如我，通过所有答题!");
        ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setText(ss);

        //奖励金额
        TextView rewardNum = (TextView) myView.findViewById(R.id.reward_num);
        rewardNum.setText(setRewardTxt(reward));

        //复活
        TextView revive_tv = (TextView) myView.findViewById(R.id.revive);
        revive_tv.setText(setRevive());

        layoutView(myView, Variables.screenWidthForPortrait, Variables.screenHeightForPortrait);
        return getCacheBitmapFromView(myView);
    }

    /**
     * The reward number gets a bold span and the answer_win_share style, followed by the fixed
     * unit in the answer_win_share_yuan style. Span ranges use each piece's own length, so they
     * never overlap.
     */
    private static SpannableStringBuilder setRewardTxt(String reward) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString snum = new SpannableString(reward);
        snum.setSpan(new StyleSpan(Typeface.BOLD), 0, reward.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        snum.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(), R.style.answer_win_share), 0, reward.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(snum);
        String unit = "果";
        SpannableString ssunit = new SpannableString(unit);
        ssunit.setSpan(new StyleSpan(Typeface.NORMAL), 0, unit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssunit.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(), R.style.answer_win_share_yuan), 0, unit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(ssunit);
        return sb;
    }

    private static SpannableStringBuilder setRevive() {
        SpannableStringBuilder reviveSb = new SpannableStringBuilder();
        SpannableString s1 = new SpannableString("使用我的邀请码");
        reviveSb.append(s1);
        // The invite id is padded with a space on each side and coloured by the
        // answer_yellow_style appearance.
        String s = " " + Variables.answerInviteId + " ";
        SpannableString s2 = new SpannableString(s);
        s2.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(), R.style.answer_yellow_style), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        reviveSb.append(s2);
        reviveSb.append("获得复活卡");
        return reviveSb;
    }

    /**
     * EXACTLY specs force the view to exactly width by height whatever its layout params ask for,
     * and layout then places it at the origin.
     */
    private static void layoutView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Bitmap.createBitmap copies the cache, so the result stays usable after the cache is
     * disabled. It returns null when no cache was produced.
     */
    private static Bitmap getCacheBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap bitmap = v.getDrawingCache();
        Bitmap b = null;
        if (null != bitmap) {
            b = Bitmap.createBitmap(bitmap);
            v.setDrawingCacheEnabled(false);
        }

        return b;
    }

    private static void drawText(String str, int beginY, Paint paint, Canvas canvas) {
        // For a 1080px screen and 400px of text, x = 540 - 200 = 340; beginY is the text baseline,
        // not its top.
        float shareStartX = Variables.screenWidthForPortrait / 2 - paint.measureText(str) / 2;
        canvas.drawText(str, shareStartX, beginY, paint);

    }
}
