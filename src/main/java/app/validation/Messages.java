/*
 * Holds constant prefixes for the search's log lines. Each text is its constant's name in lower
 * case followed by a colon and a space, so a line reads as a tag with the value appended after it.
 * COUNT_SEPARATOR differs: it is a bare slash.
 */
package app.validation;

/**
 * The search's log texts.
 */
public final class Messages {
    public static final String ATTEMPT_TO_GET_USERS_FROM_DB = "attempt_to_get_users_from_db: ";
    public static final String CHECK_FOR_SIZE = "check_for_size: ";
    public static final String DB_IS_EMPTY_REQUEST_FOR_NEW_USERS = "db_is_empty_request_for_new_users: ";
    public static final String EXCEPTION_PREFIX = "exception_prefix: ";
    public static final String EXIT_FROM_SEARCH_END_ALL_COROUTINES = "exit_from_search_end_all_coroutines: ";
    public static final String GETTING_USERS_FROM_DB = "getting_users_from_db: ";
    public static final String GOT_NEW_USERS = "got_new_users: ";
    public static final String LOADED_COUNT_PREFIX = "loaded_count_prefix: ";
    public static final String LOAD_FINISHED_PREFIX = "load_finished_prefix: ";
    /**
     * Like the prefix of the same name, it ends in a colon and space, so a message built from both
     * carries two tags.
     */
    public static final String LOAD_FINISHED_SUFFIX = "load_finished_suffix: ";
    public static final String LOAD_PROGRESS_SUFFIX = "load_progress_suffix: ";
    public static final String NO_MORE_GROUPS_CANT_GET_NEW_USERS = "no_more_groups_cant_get_new_users: ";
    public static final String REQUEST_NUMBER_PREFIX = "request_number_prefix: ";
    public static final String SEARCH_TIME_PREFIX = "search_time_prefix: ";
    public static final String SEND_EMPTY_TO_OBSERVERS = "send_empty_to_observers: ";
    public static final String SEND_NEW_USERS_TO_OBSERVERS = "send_new_users_to_observers: ";
    public static final String START_SEARCHING_USERS = "start_searching_users: ";
    public static final String USERS_EXIST_GIVE_IT_TO_OBSERVERS = "users_exist_give_it_to_observers: ";
    /**
     * It has no spaces, so two counts joined with it read, for example, as 3/10.
     */
    public static final String COUNT_SEPARATOR = "/";
}
