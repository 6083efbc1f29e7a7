package unnamed;

/**
 * A client that fetches the public accounts of one category (industry) together with the list of
 * categories; the reply's JSON is the result's data ("industry": [code, name], "data": accounts).
 */
public interface ServiceClient {

    ApiResult call(String categoryId, String keyword, String pageSize, String lang);
}
