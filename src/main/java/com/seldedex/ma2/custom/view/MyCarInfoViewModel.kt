/*
 * Holds a car-record screen's state as LiveData: a loading flag, the list of car records, the
 * selected record and an error dialog message. fetchCarInfo starts a coroutine in which getKarte
 * pages through LoginManager.getKarte, collecting every page into one list, then publishes the
 * list and its first entry; a failure posts an error dialog instead. setCurrentCarInfo reads the
 * published list, so it only yields a record after a fetch has finished. getSession reports its
 * outcome through a callback, and Factory builds the ViewModel from an Application.
 */
package com.seldedex.ma2.custom.view

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.seldedex.ma2.custom.api.result.CarKarte
import com.seldedex.ma2.custom.util.LoginManager
import com.seldedex.ma2.identify.NautilusIdentify
import com.seldedex.ma2.tools.logging.Plank

import kotlinx.coroutines.launch

class MyCarInfoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Uses the application context, so the ViewModel keeps no reference to an Activity.
     */
    private val context: Context = getApplication<Application>().applicationContext

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _currentCarInfo: MutableLiveData<CarKarte> = MutableLiveData()
    val currentCarInfo: LiveData<CarKarte> = _currentCarInfo

    private val _carKarteList: MutableLiveData<List<CarKarte>> = MutableLiveData()
    val carKarteList: LiveData<List<CarKarte>> = _carKarteList

    private val _dialogInfo: MutableLiveData<DialogInfo> = MutableLiveData()
    val dialogInfo: LiveData<DialogInfo> = _dialogInfo

    fun fetchCarInfo() {
        // Setting value directly needs the main thread; the flag is cleared later with postValue.
        _isLoading.value = true
        val carKarteListTemp: MutableList<CarKarte> = mutableListOf()
        // A missing CId falls back to an empty string, which is still sent to the server.
        val cid = NautilusIdentify.getCurrentCId() ?: ""
        viewModelScope.launch {
            getKarte(cid, carKarteListTemp)
        }
    }

    // Loads further pages, offset by the entries collected so far, until the server reports no more.
    private suspend fun getKarte(cid: String, carKarteListTemp: MutableList<CarKarte>) {
        while (true) {
            // The offset is the count collected so far: after a first page of 20 entries, the next
            // call asks from offset 20.
            val result = LoginManager.getKarte(cid, carKarteListTemp.size)
            result.onFailure {
                Plank.e("[fetchCarInfo] getKarte#onFailuer:$it")
                // Pages already collected are dropped, and carKarteList keeps its earlier value.
                _isLoading.postValue(false)
                val errorMessage = getCommonErrorMessage(context, it)
                _dialogInfo.postValue(DialogInfo(errorMessage))
                return
            }.onSuccess {
                val (carKarteList, hasMore) = it
                Plank.d("[fetchCarInfo] getKarte size:$carKarteList hasMore:$hasMore")
                carKarteListTemp.addAll(carKarteList)
                if (!hasMore) {
                    _isLoading.postValue(false)
                    _carKarteList.postValue(carKarteListTemp)
                    // With no records, currentCarInfo keeps whatever it held before.
                    if (carKarteListTemp.isNotEmpty()) {
                        _currentCarInfo.postValue(carKarteListTemp.first())
                    }
                    return
                }
            }
        }
    }

    fun setCurrentCarInfo(currentPosition: Int) {
        // Yields null if no list has been published yet; an index outside the list throws.
        _currentCarInfo.value = _carKarteList.value?.get(currentPosition)
    }

    fun getSession(onFinish: (Result<String>) -> Unit) {
        _isLoading.value = true
        viewModelScope.launch {
            val cid = NautilusIdentify.getCurrentCId() ?: ""
            val result = LoginManager.getSession(cid)
            result.onFailure {
                _isLoading.postValue(false)
                onFinish(Result.failure(it))
            }
            // Exactly one of the two branches runs, so onFinish is called once.
            if (result.isSuccess) {
                val session = result.getOrThrow()
                _isLoading.postValue(false)
                onFinish(Result.success(session))
            }
        }
    }

    fun clearDialog() {
        // Observers receive null, which stands for no dialog.
        _dialogInfo.postValue(null)
    }

    class Factory(val application: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts MyCarInfoViewModel or any of its supertypes; any other class throws.
            if (modelClass.isAssignableFrom(MyCarInfoViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return MyCarInfoViewModel(application) as T
            }
            throw IllegalArgumentException("Unable to construct viewModel")
        }
    }
}
