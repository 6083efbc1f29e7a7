package unnamed;

import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;

import java.util.ArrayList;

/**
 * The friend circle notices not yet read, for the message list.
 */
public class ListResult {
    public ArrayList<Source_Dynamic> list = new ArrayList<Source_Dynamic>();
}
