package unnamed;

import java.util.List;

/**
 * The result of a command to the vendor push channel (register, set-alias, ...): result code 0
 * on success, and the command's arguments (the registration id for register).
 */
public class CommandMessage {
    public String command;
    public List<String> commandArguments;
    public long resultCode;
}
