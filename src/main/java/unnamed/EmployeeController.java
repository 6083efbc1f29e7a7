package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * Adds people to the customer organisation (add_customer_info).
 */
public class EmployeeController extends CustomerController {

    public EmployeeController(Context context) {
        super(context);
    }

    /** The server's reply (status, resp_desc), or null when there is none. */
    public JSONObject addEmployee(EmployeeInfo employee) {
        JSONObject request = createRequest(session, "add_customer_info");
        try {
            request.put("client_name", employee.name);
            request.put("client_nickname", employee.nickname);
            request.put("client_sex", employee.sex);
            request.put("mphone", employee.mobile);
            request.put("email", employee.email);
            request.put("dept_id", employee.deptId);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            return null;
        }
        return BaseStringUtils.toJSONObject(postRequest(OnconApiClient.apiUrl, "add_customer_info", session, request));
    }
}
