/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, of the personal centre's
 * profile card and log-out and of the profile page's head photo, nickname and password edits.
 * Images are compared by the colour of their centre pixel, read through centre, against either the
 * server's image or a red test image. Tests that change data start with userInfo, which registers
 * a new user and keeps its phone number in phoneNo. That number is used to log in again and
 * confirm each change on the server.
 */
package com.dalrito.dalrito.home.PersonalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrito.dalrito.R;
import com.dalrito.dalrito.TestSupport;
import com.dalrito.dalrito.lawyer.LawyerListDataManager;
import com.dalrito.dalrito.login.UserDataManager;
import com.dalrito.lawyerframe.push.MessageSubject;
import com.dalrito.lawyerframe.view.editheaderimg.EditHeadImageActivity;
import com.dalrito.lawyerframe.view.title.MyTitle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

/** 个人中心的资料卡、退出登录；个人信息页换头像、改昵称、改密码 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Set by userInfo; tests that call it later log in with this number to confirm server-side
     * changes.
     */
    private String phoneNo;

    /** 图片视图中心像素的颜色，还没有位图时为 0 */
    private static int centre(ImageView v) {
        // Any drawable that is not a BitmapDrawable, including none, counts as no image yet, so
        // pixel waits keep polling.
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // For a 300x300 bitmap this reads pixel (150, 150) as an ARGB int, compared whole or by
        // channel.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** 新注册并登录的用户打开个人信息页 */
    private Activity userInfo() {
        phoneNo = TestSupport.newUser();
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void profileCardShowsHeadAndName() throws Exception {
        TestSupport.login("13800000002", "123456");
        Activity home = TestSupport.personalCentre();
        assertEquals("李女士", ((TextView) home.findViewById(R.id.nameTv)).getText().toString());
        ImageView head = home.findViewById(R.id.headImg);
        // Decodes the head image straight from its URL to learn which colour the card should end
        // up showing.
        Bitmap served = BitmapFactory.decodeStream(new URL(UserDataManager.getInstance().getHeadURL(home)).openStream());
        int colour = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
        // The card loads the head asynchronously, so the test waits until its centre pixel equals
        // the served image's.
        TestSupport.waitUntil("server's head", () -> centre(head) == colour);
    }

    @Test
    public void logOutAfterConfirming() {
        TestSupport.newUser();
        Activity home = TestSupport.personalCentre();
        // Seeds local state (an inside-letter id and lawyer list page 3) that log-out must reset.
        MessageSubject.getInstance().saveData(home, "{\"messageId\":[7]}");
        LawyerListDataManager.getInstance().setPage(3);
        View logout = home.findViewById(R.id.logoutBtn);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // firstMenu in the confirmation dialog confirms the log-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.firstMenu).performClick();
        // Once logged out the button is hidden with INVISIBLE, not GONE.
        TestSupport.waitUntil("logged out", () -> logout.getVisibility() == View.INVISIBLE);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserDataManager.getInstance().getUserId(home));
        assertTrue(MessageSubject.getInstance().getInsideLetterIdList().isEmpty());
        // Log-out also resets the lawyer list paging to page 1.
        assertEquals(1, LawyerListDataManager.getInstance().getPage());
    }

    @Test
    public void changeHeadPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity info = userInfo();
        info.findViewById(R.id.myHeadLl).performClick();
        // secondMenu chooses the gallery, which must start an ACTION_PICK intent for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.secondMenu).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(info.getCacheDir(), "photo.png");
        // A 300x300 solid red PNG, so the final head can be recognised by its red centre.
        Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked file's Uri makes the page start the crop editor with another
        // for-result intent.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // Robolectric records started intents without launching them, so the crop intent is built
        // into the editor here.
        Activity edit = Robolectric.buildActivity(EditHeadImageActivity.class, crop).setup().get();
        // 窗口再得到焦点（如关了对话框）时图不再缩放移动一次
        ImageView image = edit.findViewById(R.id.editImage);
        edit.onWindowFocusChanged(true);
        // The fitted matrix after the first focus gain, kept as a string for comparison.
        String fit = image.getImageMatrix().toShortString();
        edit.onWindowFocusChanged(false);
        edit.onWindowFocusChanged(true);
        assertEquals(fit, image.getImageMatrix().toShortString());
        ((MyTitle) edit.findViewById(R.id.titleView)).getRightBtn().performClick();
        assertTrue(edit.isFinishing());
        // 关掉之前再画一帧，不画回收了的图
        edit.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        // 读不出的图：不留一个存不了的编辑页
        Intent unreadable = new Intent().putExtra("bitmapUri", Uri.fromFile(new File(info.getCacheDir(), "none.png")).toString());
        assertTrue(Robolectric.buildActivity(EditHeadImageActivity.class, unreadable).setup().get().isFinishing());
        // Passing the same crop intent lets Robolectric match the result to that request's code.
        shadowOf(info).receiveResult(crop, 200, null);
        // 上传和之后的刷新都是延时消息，主线程的时钟要走一走
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.waitUntil("upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The head URL now points at the file uploaded to the server.
        assertTrue(UserDataManager.getInstance().getHeadURL(info).contains("/file?id="));
        // The second advance runs the delayed refresh that reloads the new head.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView head = info.findViewById(R.id.headImg);
        // Checks for a high red and a low green channel rather than an exact colour, so small
        // changes from scaling do not fail the test.
        TestSupport.waitUntil("new head", () -> Color.red(centre(head)) > 200 && Color.green(centre(head)) < 60);
    }

    @Test
    public void nicknameOverFiveCharactersRefusedThenChanged() throws Exception {
        Activity info = userInfo();
        info.findViewById(R.id.nickNameLl).performClick();
        Activity nick = TestSupport.next();
        // Six characters, one over the five allowed.
        type(nick, R.id.nickNameEt, "一二三四五六");
        ((MyTitle) nick.findViewById(R.id.title)).getRightBtn().performClick();
        // Asserted with no wait, so the length check must run before any request.
        assertEquals("昵称不能超过5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        type(nick, R.id.nickNameEt, "小明");
        ((MyTitle) nick.findViewById(R.id.title)).getRightBtn().performClick();
        TestSupport.waitUntil("nickname saved", nick::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Logging in again returns the server's user record, showing that the name was stored
        // remotely.
        assertEquals("小明", new JSONObject(TestSupport.login(phoneNo, "123456")).getJSONObject("user").getString("name"));
        // A fresh profile page must also read the new name.
        Activity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("小明", ((TextView) again.findViewById(R.id.nickNameTv)).getText().toString());
    }

    @Test
    public void differingConfirmationRefusedThenPasswordChanged() throws Exception {
        Activity info = userInfo();
        info.findViewById(R.id.modifyPwdLl).performClick();
        Activity a = TestSupport.next();
        type(a, R.id.oldPwd, "123456");
        type(a, R.id.newPwd, "654321");
        // The confirmation differs from the new password in its last digit.
        type(a, R.id.newPwdAffirm, "654322");
        a.findViewById(R.id.changePwd).performClick();
        // Checked with no wait, so the mismatch is caught before any request.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        type(a, R.id.newPwdAffirm, "654321");
        a.findViewById(R.id.changePwd).performClick();
        TestSupport.waitUntil("password changed", a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password must return error code 0.
        assertEquals(0, new JSONObject(TestSupport.login(phoneNo, "654321")).getJSONObject("err").getInt("code"));
    }
}
