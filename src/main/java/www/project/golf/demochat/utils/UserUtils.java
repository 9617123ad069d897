/*
 * Resolves chat users and loads avatar images into ImageViews. getUserInfo looks a username up in
 * the application's contact map, and the three setUserAvatar overloads take an image URL from
 * group-member data, from that user, or as given. Each overload hands the URL to disPlayImage,
 * which loads it with Glide under a cache signature read from the stored image version.
 */
package www.project.golf.demochat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import www.project.golf.application.GolfApplication;
import www.project.golf.demochat.domain.User;
import www.project.golf.model.ChatGourpMemberData;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SharedPreferencesHelper;

public class UserUtils {
    /**
     * 根据username获取相应user，没有则新建，昵称设为username
     */
    public static User getUserInfo(String username) {
        // Falls back to a fresh User when the contact map has no entry for this username, so a new
        // User is created instead of returning null.
        User user = GolfApplication.getsInstance().getContactList().get(username);
        if(user == null) {
            user = new User(username);
        }

        if(user != null){
            // Runs for found and new users alike, so any nick the contact map held is replaced by
            // the username.
            user.setNick(username);
        }
        return user;
    }

    /**
     * 设置用户avatar
     */
    public static void setUserAvatar(Context context, ChatGourpMemberData memberData, ImageView imageView) {
        if (memberData != null) {
            LogUtil.d("headUrl" + memberData.getHeadUrl());
            disPlayImage(context , memberData.getHeadUrl() ,imageView);
        }
    }
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        User user = getUserInfo(username);
        if(user != null){
            LogUtil.d("headUrl" + user.getAvatar());
            disPlayImage(context , user.getAvatar() ,imageView );
        }
    }

    public static void setUserAvatar(Context context, ImageView imageView, String headUrl) {
        if(headUrl != null){
            LogUtil.d(headUrl);
            disPlayImage(context , headUrl ,imageView );
        }
    }
    private static void disPlayImage(Context context , String url , ImageView imageView)  {
        // Glide makes the signature part of its cache key, so raising the stored image_version
        // (for example to 3, giving signature "3") makes earlier cached avatars miss and reload;
        // zero or unset uses the fixed "Version1" signature instead.
        if (SharedPreferencesHelper.getInstance(context).getIntValue("image_version") > 0) {
            Glide.with(context)
                    .load(url)
                    .signature(new StringSignature("" + SharedPreferencesHelper.getInstance(context).getIntValue("image_version")))
                    .into(imageView);

        } else {
            Glide.with(context)
                    .load(url)
                    .signature(new StringSignature("Version1"))
                    .into(imageView);
        }
    }

}
