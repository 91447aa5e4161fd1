package ru.brinero.mysqlandprops;

/**
 * Declares only its own simple class name and no other members.
 */
public class SrvGitSQL {
    
    private static final String SOURCE_CLASS = SrvGitSQL.class.getSimpleName();
}
