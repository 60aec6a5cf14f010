/*
 * NewUser reads two flags from a JSON response string. Gson parses the text as a BaseResponse
 * wrapping a NewUser, the board list is searched for the entry whose id is "1002", and that
 * board's flag is returned. Both static methods parse the string again on every call, so asking
 * for both flags parses the same JSON twice.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

public class NewUser
{
    /**
     * Filled by Gson from the "board" key. The static methods call iterator() on this list without
     * a null check, so the list must be present whenever response_data is.
     */
    private List<Board> board;

    /**
     * The method returns false when the response is null, when response_data is null, or when no
     * board has id "1002". The first matching board wins. Each board's id must be non-null,
     * because getId().equals is called on every board checked before the match.
     */
    public static Boolean isFirstLogin(String json)
    {
        BaseResponse response = (BaseResponse)new Gson().fromJson(json, new TypeToken<BaseResponse<NewUser>>(){}.getType());
        if (response != null)
        {
            NewUser newUser = (NewUser)response.getResponse_data();
            if (newUser != null)
            {
                Iterator iterator = newUser.getBoard().iterator();
                while (iterator.hasNext())
                {
                    Board board = (Board)iterator.next();
                    if (board.getId().equals("1002"))
                        return Boolean.valueOf(board.isFirstlogin());
                }
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * Works the same way as isFirstLogin, including the "1002" lookup and the false fallback, but
     * returns the newuser flag instead.
     */
    public static Boolean isNewUser(String json)
    {
        BaseResponse response = (BaseResponse)new Gson().fromJson(json, new TypeToken<BaseResponse<NewUser>>(){}.getType());
        if (response != null)
        {
            NewUser newUser = (NewUser)response.getResponse_data();
            if (newUser != null)
            {
                Iterator iterator = newUser.getBoard().iterator();
                while (iterator.hasNext())
                {
                    Board board = (Board)iterator.next();
                    if (board.getId().equals("1002"))
                        return Boolean.valueOf(board.isNewuser());
                }
            }
        }
        return Boolean.valueOf(false);
    }

    public List<Board> getBoard()
    {
        return this.board;
    }

    public void setBoard(List<Board> board)
    {
        this.board = board;
    }

    /**
     * An inner class, not a static nested one, so each Board is tied to an enclosing NewUser
     * instance. Gson fills its fields from the keys id, name, perline, firstlogin and newuser.
     */
    public class Board
    {
        private String id;
        private String name;
        private int perline;
        private boolean firstlogin;
        private boolean newuser;

        public String getId()
        {
            return this.id;
        }

        public String getName()
        {
            return this.name;
        }

        public int getPerline()
        {
            return this.perline;
        }

        public boolean isFirstlogin()
        {
            return this.firstlogin;
        }

        public boolean isNewuser()
        {
            return this.newuser;
        }

        public void setFirstlogin(boolean firstlogin)
        {
            this.firstlogin = firstlogin;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setNewuser(boolean newuser)
        {
            this.newuser = newuser;
        }

        public void setPerline(int perline)
        {
            this.perline = perline;
        }
    }
}
