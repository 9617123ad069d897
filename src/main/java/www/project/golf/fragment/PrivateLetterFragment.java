/*
 * Shows a recipient's avatar and nickname from the fragment arguments and sends a text message to
 * them. newInstance packs four strings into the arguments, and initView copies them into fields
 * when sendUserId is present. The send button posts the message with the logged-in account as
 * sender and the argument's sendUserId as receiver. A successful reply closes the host activity.
 */
package www.project.golf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import www.project.golf.R;
import www.project.golf.application.GolfApplication;
import www.project.golf.model.NormalData;
import www.project.golf.util.HttpRequest;

public class PrivateLetterFragment extends BaseFragment {

    /**
     * Holds the argument named sendUserId; it is the receiver of the message this screen sends.
     */
    private String receivedId;
    private String nickname;
    private String headUrl;
    private String msgType;


    @InjectView(R.id.img_head)
    CircleImageView img_head;

    @InjectView(R.id.tv_nickname)
    TextView tv_nickname;

    @InjectView(R.id.et_content)
    EditText et_content;


    /**
     * The argument keys written here must match those read in initView; only sendUserId's presence
     * is checked there.
     */
    public static PrivateLetterFragment newInstance(String sendUserId,String nickname,String headUrl,String msgType){
        PrivateLetterFragment fragment = new PrivateLetterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sendUserId",sendUserId);
        bundle.putString("nickname",nickname);
        bundle.putString("headUrl",headUrl);
        bundle.putString("msgType",msgType);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privateletter,container,false);
        ButterKnife.inject(this,view);
        initView();
        return view;
    }

    private void initView() {
        // Without a sendUserId argument the fields stay null and the header stays empty. A send
        // then goes out with a null receiver and message type.
        if(getArguments().containsKey("sendUserId")){
            receivedId = getArguments().getString("sendUserId");
            nickname = getArguments().getString("nickname");
            headUrl = getArguments().getString("headUrl");
            msgType = getArguments().getString("msgType");

            Glide.with(getActivity()).load(headUrl).into(img_head);
            tv_nickname.setText(nickname);

        }

    }


    @OnClick(R.id.btn_send)
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.btn_send:
                // With no active account the button does nothing, not even a toast.
                if(GolfApplication.getsInstance().getActiveAccount()!=null){
                    String sendUserId = GolfApplication.getsInstance().getActiveAccount().getUserId();
                    String content = et_content.getText().toString();
                    // Only an exactly empty string is rejected; text made only of spaces is still
                    // sent.
                    if("".equals(content)){
                        Toast.makeText(getActivity(),"内容不能为空",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    HttpRequest.getSendMsg(getActivity(),sendUserId,receivedId,msgType,content,normalDataListener,errorListener);
                }

                break;
        }
    }

    Response.Listener<NormalData> normalDataListener = new Response.Listener<NormalData>() {
        @Override
        public void onResponse(NormalData response) {
            if (getActivity() == null) return;
            // Error code "0" counts as success; any other code, or a null response, shows the
            // failure toast and keeps the screen open.
            if(response!=null && response.getErrorCode().equals("0")){
                Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
            else
                Toast.makeText(getActivity(),"提交失败",Toast.LENGTH_SHORT).show();
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network failures give the same failure toast as a rejected reply; nothing is logged.
            if (getActivity() == null) return;
            Toast.makeText(getActivity(),"提交失败",Toast.LENGTH_SHORT).show();
        }
    };
}
