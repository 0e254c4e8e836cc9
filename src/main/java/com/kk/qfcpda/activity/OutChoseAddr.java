/*
 * Lets the user choose which address level to stop at (province, city, area or street), then walks
 * OutAddrList one level at a time until a pick of that depth comes back. The next button turns the
 * checked radio button into a type from 0 to 3 and opens the list under parent 0. Each pick that
 * comes back either closes this screen, handing the list's result intent unchanged to the caller,
 * or reopens the list under the picked id.
 */
package com.kk.qfcpda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kk.qfcpda.R;

public class OutChoseAddr extends BaseTitleActivity {
	RadioGroup rgp_addr;
	RadioButton rbtn_chose_addr_provice;

	RadioButton rbtn_chose_addr_city;
	RadioButton rbtn_chose_addr_area;
	RadioButton rbtn_chose_addr_street;

	Button btn_out_chose_addrnext;
	Button btn_out_chose_addrcancel;
	
	/**
	 * The layout is set before super.onCreate, the same order every screen here follows, and this
	 * screen hides the title bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isShowTitle=false;
		setContentView(R.layout.activity_out_chose_addr);

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initializeComponent() {
		super.initializeComponent();
		
		rgp_addr= (RadioGroup) findViewById(R.id.rgp_addr);
		rbtn_chose_addr_provice= (RadioButton) findViewById(R.id.rbtn_chose_addr_provice);
		
		rbtn_chose_addr_city= (RadioButton) findViewById(R.id.rbtn_chose_addr_city);
		rbtn_chose_addr_area= (RadioButton) findViewById(R.id.rbtn_chose_addr_area);
		rbtn_chose_addr_street= (RadioButton) findViewById(R.id.rbtn_chose_addr_street);
		
		btn_out_chose_addrnext= (Button) findViewById(R.id.btn_out_chose_addrnext);
		btn_out_chose_addrcancel= (Button) findViewById(R.id.btn_out_chose_addrcancel);
		
		btn_out_chose_addrnext.setOnClickListener(btnclick);
		btn_out_chose_addrcancel.setOnClickListener(btnclick);
	}
	
	private View.OnClickListener btnclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int resId=v.getId();
			
			if(resId==R.id.btn_out_chose_addrcancel)
			{
				finish();
			}
			else if(resId==R.id.btn_out_chose_addrnext)
			{
				// A checked province or no checked button both give 0, city gives 1, area 2 and
				// street 3; the first list always opens under parent 0.
				int iType=0;
				if(rbtn_chose_addr_city.isChecked())
				{
					iType=1;
				}
				else if(rbtn_chose_addr_area.isChecked())
				{
					iType=2;
				}
				else if(rbtn_chose_addr_street.isChecked())
				{
					iType=3;
				}
				openAddrList(iType,0);
			}
		}
	};
	
	/**
	 * Every list opens under the same request code, so onActivityResult can loop back into this
	 * method for the next level.
	 */
	private void openAddrList(int choseType,int Pid)
	{
		Intent intent = new Intent(this, OutAddrList.class);
		intent.putExtra(STR_I_PARA_ADDR_TYPE, choseType);
		intent.putExtra(STR_I_PARA_ID, 0);
		intent.putExtra(STR_I_PARA_PID, Pid);
		startActivityForResult(intent,I_REQ_VAL_PROVOICE);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==I_REQ_VAL_PROVOICE && resultCode==RESULT_OK)
		{
			int id=data.getIntExtra(STR_I_PARA_ID, 0);
			int pType=data.getIntExtra(STR_I_PARA_TYPE, 0);
			int choseType=data.getIntExtra(STR_I_PARA_ADDR_TYPE, 0);
			
			// Type 0 accepts the first pick. Types 1 to 3 accept a pick whose pType equals the
			// type plus two; any other pick reopens the list under that pick's id. For example,
			// type 1 with a pick of pType 2 and id 12 calls openAddrList(1, 12), and a later pick
			// of pType 3 is returned to the caller.
			if(choseType==0)
			{
				setResult(RESULT_OK,data);
				finish();
			}
			else if(choseType==1)
			{
				if(pType==3)
				{
					setResult(RESULT_OK,data);
					finish();
				}
				else
				{
					openAddrList(choseType,id);
				}
			}
			else if(choseType==2)
			{
				if(pType==4)
				{
					setResult(RESULT_OK,data);
					finish();
				}
				else
				{
					openAddrList(choseType,id);
				}
			}
			else if(choseType==3)
			{
				if(pType==5)
				{
					setResult(RESULT_OK,data);
					finish();
				}
				else
				{
					openAddrList(choseType,id);
				}
			}
		}
	}
}
