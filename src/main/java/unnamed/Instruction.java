/*
 * Decodes one instruction from a stream: a type byte, then a payload whose shape the type decides,
 * kept in two byte fields or one int field.
 */
package unnamed;

import java.io.DataInputStream;

public final class Instruction {
    byte type;
    byte firstArg;
    byte secondArg;
    int intArg;

    public Instruction(final DataInputStream inputStream) {
        try {
            this.type = inputStream.readByte();
            // Types 9, 10, 15 and 16 carry a payload; any other type reads nothing more, leaving
            // the stream just after the type byte.
            switch (this.type) {
                case 9: {
                    this.firstArg = inputStream.readByte();
                    this.secondArg = inputStream.readByte();
                    break;
                }
                case 10: {
                    this.intArg = inputStream.readInt();
                    break;
                }
                case 15: {
                    this.firstArg = inputStream.readByte();
                    break;
                }
                case 16: {
                    this.firstArg = inputStream.readByte();
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
