/*
 * A form that binds a bank card to the active user. onCreateView requests the organizations and
 * card types. When they arrive, both spinners get adapters, and choosing an organization narrows
 * the type spinner to the types whose organization id matches. Confirm checks the card, phone and
 * password fields and the phone format, then sends a bind request with the selected ids. On
 * success, each returned exclusive entry is stored through CenterService and the hosting activity
 * finishes.
 */
package www.project.golf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import www.project.golf.R;
import www.project.golf.Service.CenterService;
import www.project.golf.application.GolfApplication;
import www.project.golf.dao.Exclusive;
import www.project.golf.model.BackAccount;
import www.project.golf.model.CardTypeItem;
import www.project.golf.model.ExclusiveInfo;
import www.project.golf.model.OrganizationCardType;
import www.project.golf.model.OrganizationItem;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.HuanxinLoginUtil;
import www.project.golf.util.LogUtil;

public class BankCardFragment extends BaseFragment {
	
    public static BankCardFragment newInstance() {
        return new BankCardFragment();
    }
    
    @InjectView(R.id.spinner_organization)
    Spinner spinner_organization;
    @InjectView(R.id.spinner_type)
    Spinner spinner_type;
    
    @InjectView(R.id.et_Card)
    TextView et_Card;
    @InjectView(R.id.et_phone)
    TextView et_phone;
    @InjectView(R.id.et_password)
    TextView et_password;
    
    /**
     * Full organization list from the server; the organization spinner's adapter wraps this same
     * list, so spinner positions index it directly.
     */
    private List<OrganizationItem> organizationItems;
    /**
     * All card types, unfiltered; the organization filter reads from it each time.
     */
    private List<CardTypeItem> cardTypeItems;
    /**
     * Null until the first organization selection; afterwards it holds the card types of the last
     * organization selected while cardTypeItems was non-empty.
     */
    private List<CardTypeItem> org_cardTypeItems;

    private OranizaAdapter oranizaAdapter;
    private TypeAdapter typeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bankcard, container, false);
        ButterKnife.inject(this,view);
        
        HttpRequest.getOrganizationAndType(getActivity(), organizationCardTypeListener, organizationCardTypeErrorListener);
        return view;
    }
    
	@OnClick(R.id.btn_confirm)
	void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			String card = et_Card.getText().toString();
			String phone = et_phone.getText().toString();
			String password = et_password.getText().toString();
			
			// The position indexes organizationItems because the adapter was built from that exact
			// list.
			int organizationPosition = spinner_organization.getSelectedItemPosition();
			String organization = null;
			if(organizationItems != null){
				// Stays null if the list has not loaded, and null is then passed to bindAccount.
				organization = organizationItems.get(organizationPosition).getOrganizationId();
			}
			int typePosition = spinner_type.getSelectedItemPosition();
			String cardType = null;
			// org_cardTypeItems is set only by the organization spinner's selection callback, so
			// cardType stays null until that callback has run. The type spinner keeps its earlier
			// list when the organization has no card types, so the type is read from that list.
			if(org_cardTypeItems != null){
				cardType = ((CardTypeItem) spinner_type.getSelectedItem()).getCardTypeId();
			}
			
			// The checks run in order card, phone, password. Only the first empty field shows an
			// error, and no request is sent until all three are filled.
			if (TextUtils.isEmpty(card)) {
				et_Card.setError("卡号不能为空");
			} else if (TextUtils.isEmpty(phone)) {
				et_phone.setError("手机号不能为空");
			} else if (TextUtils.isEmpty(password)) {
				et_password.setError("密码不能为空");
			} else {
				// 验证手机号格式
				if (!HuanxinLoginUtil.checkMobile(phone)) {
					et_phone.setError("手机号格式不正确");
				} else {
					// Example: organization position 1 sends
					// organizationItems.get(1).getOrganizationId() together with the card type id
					// and the three typed values.
					String userId = GolfApplication.getsInstance().getActiveAccount().getUserId();
					HttpRequest.bindAccount(userId, organization, cardType, card, phone, password, confirmListener, errorListener);
				}
			}
			break;

		default:
			break;
		}
	}
	
	
	Response.Listener<OrganizationCardType> organizationCardTypeListener = new Response.Listener<OrganizationCardType>() {
		@Override
		public void onResponse(OrganizationCardType response) {
			// Success needs a non-null response with error code "0"; otherwise the spinners stay
			// empty and a toast asks the user to go back and retry.
			if(response != null && "0".equals(response.getErrorCode())){
				organizationItems = response.getData().getOrganization();
				oranizaAdapter = new OranizaAdapter(getActivity(),organizationItems);
				spinner_organization.setAdapter(oranizaAdapter);
				
				cardTypeItems = response.getData().getCardType();
				typeAdapter = new TypeAdapter(getActivity(), cardTypeItems);
				spinner_type.setAdapter(typeAdapter);
				
				// The listener is set only after both adapters exist, so filtering always has
				// cardTypeItems to read.
				spinner_organization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view,
							int position, long id) {
						
						// Example: types belonging to organizations A, B, A with A selected give a
						// two-item list, and the type spinner is rebuilt from it. No match gives
						// an empty list, and the spinner keeps its previous adapter.
						if(cardTypeItems.size()>0)
						{
							org_cardTypeItems = new ArrayList<CardTypeItem>();
							
							for(int i = 0;i < cardTypeItems.size();i++)
							{
								if(organizationItems.get(position).getOrganizationId().equals(cardTypeItems.get(i).getOrganizationId()))
								{
									org_cardTypeItems.add(cardTypeItems.get(i));
								}
							}
						}
						
						if(org_cardTypeItems != null && org_cardTypeItems.size()>0)
						{
							typeAdapter = new TypeAdapter(getActivity(), org_cardTypeItems);
							spinner_type.setAdapter(typeAdapter);
						}
						
					}

					@Override
					public void onNothingSelected(
							AdapterView<?> parent) {
						
					}
				});
			}else{
				Toast.makeText(getActivity(), "获取银行卡组织类型失败，请后退重进！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	Response.ErrorListener organizationCardTypeErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(getActivity() != null){
				Toast.makeText(getActivity(), "获取银行卡组织类型失败，请后退重进！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	Response.Listener<BackAccount> confirmListener = new Response.Listener<BackAccount>() {
		@Override
		public void onResponse(BackAccount bankAccount) {
			// Success needs error code "0" and non-null data; an empty or null exclusive list
			// still counts as a successful bind.
			if (bankAccount != null && "0".equals(bankAccount.getErrorCode()) && bankAccount.getData() != null) {
				List<ExclusiveInfo> exclusiveInfos = bankAccount.getData().getExclusive();
				if(exclusiveInfos!= null && exclusiveInfos.size() >0){
					for(int i= 0;i<exclusiveInfos.size();i++){
						// Each entry is copied field by field into a new Exclusive, and each one
						// is inserted separately.
						Exclusive mExclusive = new Exclusive();
						String exclusiveId = exclusiveInfos.get(i).getExclusiveId(); 
						String exclusiveName = exclusiveInfos.get(i).getExclusiveName();
						String court_title = exclusiveInfos.get(i).getCourt_title();
						String court_url = exclusiveInfos.get(i).getCourt_url();
						String practice_title = exclusiveInfos.get(i).getPractice_title();
						String practice_url = exclusiveInfos.get(i).getPractice_url();
						
						mExclusive.setExclusiveId(exclusiveId);
						mExclusive.setExclusiveName(exclusiveName);
						mExclusive.setCourt_title(court_title);
						mExclusive.setCourt_url(court_url);
						mExclusive.setPractice_title(practice_title);
						mExclusive.setPractice_url(practice_url);
						CenterService.getInstance(getActivity()).insertExclusive(mExclusive);
					}
				}
				
				// Finishing the activity closes the form once binding succeeds; it is skipped if
				// the fragment has already been detached.
				if(getActivity() != null){
					Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}
			} else if (bankAccount != null) {
				LogUtil.d("message: " + bankAccount.getMessage());
				if(getActivity() !=null){
					Toast.makeText(getActivity(), bankAccount.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if(getActivity() !=null){
				// Shows the Volley error's message, which can be null.
				Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Spinner adapter over organizations: getItem returns the OrganizationItem itself, and the
	 * item id is simply the position.
	 */
	public class OranizaAdapter extends BaseAdapter 
	{
		private Context mContext;
		private List<OrganizationItem> mList;
		
		public OranizaAdapter(Context pContext,List<OrganizationItem> pList)
		{
			mContext = pContext;
			mList = pList;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Inflates a fresh row on every call instead of reusing convertView. The divider line
			// is hidden on row 0 so the list does not start with a separator.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, null);
			
			if(view != null)
			{
				LinearLayout layout = (LinearLayout)view.findViewById(R.id.ll_spinner);
				TextView tvContent = (TextView)view.findViewById(R.id.tv_content);
				View line = view.findViewById(R.id.line);
				if(position == 0){
					line.setVisibility(View.GONE);
				}else{
					line.setVisibility(View.VISIBLE);
				}
				tvContent.setText(mList.get(position).getOrganizationName());
			}
			return view;
		}
	}
	
	/**
	 * Spinner adapter over card types; getItem returns the CardTypeItem that OnClick casts to read
	 * the type id.
	 */
	public class TypeAdapter extends BaseAdapter 
	{
		private Context mContext;
		private List<CardTypeItem> mList;
		
		public TypeAdapter(Context pContext,List<CardTypeItem> pList)
		{
			mContext = pContext;
			mList = pList;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, null);
			if(view != null)
			{
				TextView tvContent = (TextView)view.findViewById(R.id.tv_content);
				View line = view.findViewById(R.id.line);
				if(position == 0){
					line.setVisibility(View.GONE);
				}else{
					line.setVisibility(View.VISIBLE);
				}
				tvContent.setText(mList.get(position).getCardTypeName());
			}
			
			return view;
		}
		
	}
}
