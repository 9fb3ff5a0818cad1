/*
 * Loads the book once from a raw JSON resource when the model is created and exposes it as
 * LiveData. Parsing runs on a single background thread; the result is posted to the main thread.
 */
package com.meldavo.luckbook;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.meldavo.luckbook.models.Book;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FakeDBViewModel extends AndroidViewModel {

    /**
     * Stays empty until the background load posts; observers get nothing before that.
     */
    private MutableLiveData<Book> book = new MutableLiveData<>();

    public FakeDBViewModel(@NonNull final Application application) {
        super(application);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Book book  = Utils.importFromJsonObject(R.raw.book, Book.class, application.getResources());
                // postValue is used because this runs off the main thread.
                FakeDBViewModel.this.book.postValue(book);
            }
        });
        // shutdown lets the queued load finish, then the thread ends.
        executor.shutdown();
    }

    LiveData<Book> getBook() {
        return book;
    }
}
