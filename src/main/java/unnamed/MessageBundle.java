package unnamed;

/**
 * The touch panels' texts: the program's bundle (Messages).
 */
class MessageBundle extends Messages {
}
