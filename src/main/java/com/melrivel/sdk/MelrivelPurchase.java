/*
 * Holds one player purchase as public fields. The full constructor fills them and substitutes
 * defaults for blank or zero inputs, so most fields get a value even when the caller leaves them
 * empty.
 */
package com.melrivel.sdk;

/**
 用户付费记录
 */
public class MelrivelPurchase {

	public String User_No;
	public String Purchase_TID;
	public String Product_Id;
	public String Product_Name;
	public int Product_Price;
	public int Product_Count;
	public String Product_Desc;
	public String Coin_Name;
	public int Coin_Rate;
	public String Server_Id;
	public String Server_Name;
	public String Role_Id;
	public String Role_Name;
	public String Role_Grade;
	public String Role_Balance;
	public String Vip_Level;
	public String Party_Name;

	/**
	 * Leaves every field at its Java default (null or 0), for callers that set the public fields
	 * directly.
	 */
	public MelrivelPurchase() {

	}

	/**
	 * Purchase_TID is never set here and stays null. Fallbacks are resolved in order, so later
	 * ones can reuse fields already settled.
	 */
	public MelrivelPurchase(String user_No, String product_Id, String product_Name, 
			int product_Price, int product_Count, String product_Desc,
			String coin_Name, int coin_Rate, String server_Id,
			String role_Id, String role_Name,String role_Grade, String role_Balance,
			String vip_Level, String party_Name) {
		super();
		User_No = user_No;
		Product_Id = product_Id;
		if (product_Name != null && product_Name.length()>=1)
		{
			Product_Name = product_Name;
		}
		else
		{
			// For example, product id "42" with no name gives "Item_42".
			Product_Name = "Item_"+product_Id;
		}
		// Only exactly zero becomes 1; negative prices, counts and rates pass through unchanged.
		if (product_Price ==0)
		{
			Product_Price = 1;
		}
		else
		{
			Product_Price = product_Price;
		}
		if (product_Count ==0)
		{
			Product_Count = 1;
		}
		else
		{
			Product_Count = product_Count;
		}
		if (product_Desc != null && product_Desc.length()>=1)
		{
			Product_Desc = product_Desc;
		}
		else
		{
			// Copies the resolved Product_Name, which may itself be the "Item_" default.
			Product_Desc = Product_Name;
		}
		if (coin_Name != null && coin_Name.length()>=1)
		{
			Coin_Name = coin_Name;
		}
		else
		{
			// A fixed placeholder is used when no coin name is given.
			Coin_Name = "\uf90a";
		}
		if(coin_Rate ==0 )
		{
			Coin_Rate = 1;
		}
		else
		{
			Coin_Rate = coin_Rate;
		}
		if(role_Id != null && role_Id.length()>=1)
		{
			Role_Id = role_Id;
		}
		else
		{
			// For example, user "u7" with no role id gives "Role_u7", which Role_Name then copies
			// if it is also blank.
			Role_Id = "Role_"+user_No;
		}
		if(role_Name != null && role_Name.length()>=1)
		{
			Role_Name = role_Name;
		}
		else
		{
			Role_Name = Role_Id;
		}
		if(role_Grade != null && role_Grade.length()>=1)
		{
			Role_Grade = role_Grade;
		}
		else
		{
			Role_Grade = "1";
		}
		if(role_Balance != null && role_Balance.length()>=1)
		{
			Role_Balance = role_Balance;
		}
		else
		{
			Role_Balance = "0";
		}
		
		if(vip_Level != null && vip_Level.length()>=1)
		{
			Vip_Level = vip_Level;
		}
		else
		{
			Vip_Level = "0";
		}
		if(party_Name != null && party_Name.length()>=1)
		{
			Party_Name = party_Name;
		}
		else
		{
			Party_Name = "Party"+User_No;
		}
		if(server_Id != null && server_Id.length()>=1)
		{
			Server_Id = server_Id;
		}
		else
		{
			Server_Id = "世界";
		}
		// Built from the raw argument, not the defaulted Server_Id, so a null id gives
		// "Server_null".
		Server_Name = "Server_"+server_Id;
	}
}
