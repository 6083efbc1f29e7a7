/*
 * Parses a JSON response object into its status fields and a list of BankCard objects. A missing
 * top-level key leaves that field as it was, except opStatus, which becomes an empty string.
 * parseJson clears cards before filling it, so each call replaces the list rather than adding to
 * it. Each card object is copied key by key, and a missing key leaves that BankCard field at its
 * default.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListResponse {

    /**
     * Created once and reused; parseJson empties it on every call before adding cards.
     */
    public List<BankCard> cards = new ArrayList<BankCard>();

    public String opStatus;

    public String userStatus;

    public String custStatus;

    public String clientId;

    public String orgClientId;


    public void parseJson(JSONObject jsonObject) throws JSONException {

        // Stays null when the response has no cardList key, which skips the card loop below.
        JSONArray cardList = null;

        if (jsonObject.has("userStatus")) {
            this.userStatus = jsonObject.getString("userStatus");
        }
        if (jsonObject.has("custStatus")) {
            this.custStatus = jsonObject.getString("custStatus");
        }
        // Unlike the other status fields, opStatus is always assigned, so a missing key overwrites
        // any earlier value with an empty string.
        if (jsonObject.has("opStatus")) {
            this.opStatus = jsonObject.getString("opStatus");
        } else {
            this.opStatus = "";
        }
        if (jsonObject.has("clientId")) {
            this.clientId = jsonObject.getString("clientId");
        }
        if (jsonObject.has("orgClientId")) {
            this.orgClientId = jsonObject.getString("orgClientId");
        }


        // The list is cleared even when cardList is absent, so such a response leaves no cards. If
        // getJSONArray then throws because the value is not an array, the list is already empty
        // and the fields above are already set.
        this.cards.clear();

        if (jsonObject.has("cardList")) {
            cardList = jsonObject.getJSONArray("cardList");
        }

        // An empty array also leaves the list empty.
        if (cardList != null && cardList.length() > 0) {
            for (int i = 0; i < cardList.length(); i++) {
                BankCard card = new BankCard();
                // Throws JSONException if an element is not an object; cards added for earlier
                // elements stay in the list.
                JSONObject cardObj = cardList.getJSONObject(i);
                if (cardObj.has("bankNo")) {
                    card.bankNo = cardObj.getString("bankNo");
                }
                if (cardObj.has("moneyType")) {
                    card.moneyType = cardObj.getString("moneyType");
                }
                if (cardObj.has("mainFlag")) {
                    card.mainFlag = cardObj.getString("mainFlag");
                }
                if (cardObj.has("clientId")) {
                    card.clientId = cardObj.getString("clientId");
                }
                if (cardObj.has("branchNo")) {
                    card.branchNo = cardObj.getString("branchNo");
                }
                if (cardObj.has("bankAccount")) {
                    card.bankAccount = cardObj.getString("bankAccount");
                }
                if (cardObj.has("bankCardToken")) {
                    card.bankCardToken = cardObj.getString("bankCardToken");
                }
                if (cardObj.has("bkaccountStatus")) {
                    card.bkaccountStatus = cardObj.getString("bkaccountStatus");
                }
                if (cardObj.has("holderName")) {
                    card.holderName = cardObj.getString("holderName");
                }
                if (cardObj.has("idKind")) {
                    card.idKind = cardObj.getString("idKind");
                }
                if (cardObj.has("idNo")) {
                    card.idNo = cardObj.getString("idNo");
                }
                if (cardObj.has("openDate")) {
                    card.openDate = cardObj.getString("openDate");
                }
                if (cardObj.has("bankType")) {
                    card.bankType = cardObj.getString("bankType");
                }
                if (cardObj.has("tiedCardType")) {
                    card.tiedCardType = cardObj.getString("tiedCardType");
                }
                if (cardObj.has("useType")) {
                    card.useType = cardObj.getString("useType");
                }
                if (cardObj.has("mobileTel")) {
                    card.mobileTel = cardObj.getString("mobileTel");
                }
                if (cardObj.has("offlinePay")) {
                    card.offlinePay = cardObj.getString("offlinePay");
                }
                if (cardObj.has("cardType")) {
                    card.cardType = cardObj.getString("cardType");
                }
                if (cardObj.has("salaryFlag")) {
                    card.salaryFlag = cardObj.getString("salaryFlag");
                }

                // Cards keep array order. For example, two objects where the second lacks bankNo
                // give two cards, and the second keeps its default bankNo.
                this.cards.add(card);
            }
        }

    }


}
